#version 150

uniform sampler2D SceneSampler;
uniform ivec2 FramebufferSize;
uniform float RefractionStrength;
uniform float VisualFade;
uniform float WaveTime;

in vec3 viewNormal;

out vec4 fragColor;

// Shows the scene copy shifted along the shell's normal by the strength (in hundredths of a pixel).
void main() {
    vec2 ripple = 0.1 * vec2(sin(WaveTime * 6.0 + gl_FragCoord.y * 0.05), cos(WaveTime * 6.0 + gl_FragCoord.x * 0.05));
    vec2 offset = (normalize(viewNormal).xy + ripple) * RefractionStrength * 0.01 * VisualFade;
    fragColor = vec4(texture(SceneSampler, (gl_FragCoord.xy + offset) / vec2(FramebufferSize)).rgb, 1.0);
}
