precision mediump float;
uniform float value;
varying vec2 uv;

void main() {
    // Fills from the left as the hover progresses.
    if (1.0 - uv.x <= value) {
        gl_FragColor = vec4(0.2, 0.6, 1.0, 1.0);
    } else {
        gl_FragColor = vec4(0.3, 0.3, 0.3, 1.0);
    }
}
