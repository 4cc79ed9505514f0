uniform mat4 projectionMatrix;
uniform mat4 viewMatrix;
uniform mat4 modelMatrix;
uniform vec2 offsets;
uniform vec2 shifts;
uniform vec2 scales;
attribute vec3 position;
attribute vec2 textureCoordinate;
varying vec2 uv;

void main() {
    // The quad is widened to the text's size and samples the text's part of the bitmap.
    uv = offsets + vec2(1.0 - textureCoordinate.x, textureCoordinate.y) * shifts;
    gl_Position = projectionMatrix * viewMatrix * modelMatrix * vec4(position.xy * scales, position.z, 1.0);
}
