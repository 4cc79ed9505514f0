precision mediump float;
varying float fade;

void main() {
    gl_FragColor = vec4(0.4, 0.8, 1.0, 0.2 + 0.8 * fade);
}
