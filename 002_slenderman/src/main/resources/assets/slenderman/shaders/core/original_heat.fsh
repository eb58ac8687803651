#version 150

// Sampler0: the grabbed scene; Sampler1: the noise.
uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform vec2 ScreenSize;
uniform vec4 Params; // strength, transparency, time in seconds, unused
uniform vec2 Tiling;
uniform vec4 Gain;   // rgb gains, warp gain

in vec4 vertexColor; // the shell's normal packed as n * 0.5 + 0.5
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec2 noise = texture(Sampler1, texCoord0 * Tiling + vec2(0.0, Params.z * 0.2)).rg * 2.0 - 1.0;
    vec2 normal = vertexColor.xy * 2.0 - 1.0;
    vec2 offset = (noise * Gain.w + normal) * Params.x * 0.05;
    vec3 scene = texture(Sampler0, gl_FragCoord.xy / ScreenSize + offset).rgb;
    fragColor = vec4(scene * Gain.rgb, 1.0 - Params.y);
}
