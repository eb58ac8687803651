#version 150

// Sampler0: the grabbed scene; Sampler1: the noise.
uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform vec2 ScreenSize;
uniform vec4 Params; // time in seconds, flicker seed, unused, overlay mix
uniform vec4 Gain;   // rgb brightness, contrast
uniform vec4 Ramp;   // near ramp squared, near ramp
uniform vec4 Warp;   // column and slab amplitudes, bend, edge softness

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec2 t = texCoord0;
    vec2 noise = texture(Sampler1, vec2(t.x, t.y * 0.25) + vec2(Params.y, Params.x * 0.1)).rg * 2.0 - 1.0;
    vec2 offset = vec2(noise.x * Warp.x + sin(t.y * 12.0 + Params.x * 3.0) * Warp.z, noise.y * Warp.y);
    vec3 scene = texture(Sampler0, gl_FragCoord.xy / ScreenSize + offset * mix(0.5, 1.0, Ramp.y)).rgb;
    scene = clamp((scene - 0.5) * Gain.w + 0.5, 0.0, 1.0) * Gain.rgb;
    vec2 edge = smoothstep(vec2(0.0), vec2(Warp.w), t) * smoothstep(vec2(0.0), vec2(Warp.w), 1.0 - t);
    fragColor = vec4(scene, Params.w * edge.x * edge.y);
}
