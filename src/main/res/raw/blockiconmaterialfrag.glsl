precision mediump float;
uniform sampler2D tex0;
uniform int selected;
uniform float rate;
uniform float alphaOverride;
varying vec2 uv;

void main() {
    vec4 color = texture2D(tex0, uv);
    if (selected == 1) {
        color.rgb = mix(color.rgb, vec3(1.0), 0.4 * rate);
    }
    gl_FragColor = vec4(color.rgb, color.a * alphaOverride);
}
