precision mediump float;
uniform sampler2D tex0;
varying vec2 uv;

void main() {
    // Drawn without blending, so the empty part of the text bitmap is dropped.
    vec4 color = texture2D(tex0, uv);
    if (color.a < 0.5) {
        discard;
    }
    gl_FragColor = color;
}
