uniform mat4 projectionMatrix;
uniform mat4 viewMatrix;
uniform mat4 modelMatrix;
attribute vec3 position;
varying float fade;

void main() {
    // The beam runs from z 0 at the controller to z -1 at its end.
    fade = 1.0 + position.z;
    gl_Position = projectionMatrix * viewMatrix * modelMatrix * vec4(position, 1.0);
}
