precision mediump float;
uniform sampler2D tex0;
uniform sampler2D tex1;
uniform float percent;
uniform vec4 darken;
varying vec2 uv;

void main() {
    // percent below 0 shows tex0 alone; 0..1 fades from tex0 to tex1.
    gl_FragColor = mix(texture2D(tex0, uv), texture2D(tex1, uv), clamp(percent, 0.0, 1.0)) * darken;
}
