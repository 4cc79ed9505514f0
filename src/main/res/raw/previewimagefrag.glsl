precision mediump float;
uniform sampler2D tex0;
uniform int loaded;
uniform int selected;
uniform float rate;
uniform vec4 offsets;
varying vec2 uv;

void main() {
    vec4 color = vec4(0.25, 0.25, 0.25, 1.0);
    if (loaded == 1) {
        // Fit the thumbnail into the square tile, keeping its aspect.
        vec2 p = vec2(1.0 - uv.x, uv.y) * offsets.xy - offsets.zw;
        if (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) {
            discard;
        }
        color = texture2D(tex0, p);
    }
    if (selected == 1) {
        color.rgb = mix(color.rgb, vec3(1.0), 0.3 * rate);
    }
    gl_FragColor = color;
}
