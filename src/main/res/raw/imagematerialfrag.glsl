precision mediump float;
uniform sampler2D texture;
uniform ivec4 flips;
uniform vec4 offsets;
uniform int enabled;
uniform vec4 outOffsets;
uniform vec4 colorFilter;
varying vec2 uv;

void main() {
    // flips is (flipX, flipY, swapXY, stretch); stretch is already in offsets.
    vec2 p = vec2(1.0 - uv.x, uv.y);
    if (flips.z == 1) {
        p = p.yx;
    }
    // offsets is (xRatio, yRatio, xRatio2, yRatio2): fits the image into the mesh.
    p = p * offsets.xy - offsets.zw;
    if (enabled == 0 || p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) {
        discard;
    }
    if (flips.x == 1) {
        p.x = 1.0 - p.x;
    }
    if (flips.y == 1) {
        p.y = 1.0 - p.y;
    }
    // outOffsets is (xStart, xWidth, yStart, yHeight): this eye's part of the image.
    vec4 color = texture2D(texture, vec2(outOffsets.x + p.x * outOffsets.y, outOffsets.z + p.y * outOffsets.w));
    // colorFilter removes channels for anaglyph viewing.
    gl_FragColor = vec4(color.rgb * (vec3(1.0) - colorFilter.rgb), color.a);
}
