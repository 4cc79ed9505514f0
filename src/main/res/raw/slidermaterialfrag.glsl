precision mediump float;
uniform int selected;
uniform float selectedRate;
uniform vec3 rate;
uniform float alphaOverride;
uniform int vertical;
varying vec2 uv;

void main() {
    // rate is (current, start, end); vertical bars fill from the bottom, others from the left.
    float t = vertical == 1 ? 1.0 - uv.y : 1.0 - uv.x;
    vec3 color = vec3(0.35);
    if (t >= min(rate.y, rate.z) && t <= max(rate.y, rate.z)) {
        color = vec3(0.6);
    }
    if (t <= rate.x) {
        color = vec3(0.2, 0.6, 1.0);
    }
    if (selected == 1) {
        color = mix(color, vec3(1.0), 0.3 * selectedRate);
    }
    gl_FragColor = vec4(color, 0.85 * alphaOverride);
}
