uniform mat4 projectionMatrix;
uniform mat4 viewMatrix;
uniform mat4 modelMatrix;
uniform vec2 uvPoint;
attribute vec3 position;
attribute vec2 textureCoordinate;
varying vec2 uv;

void main() {
    // One cell of the 8x8 atlas; u runs right to left on the mesh.
    uv = uvPoint + vec2(1.0 - textureCoordinate.x, textureCoordinate.y) / 8.0;
    gl_Position = projectionMatrix * viewMatrix * modelMatrix * vec4(position, 1.0);
}
