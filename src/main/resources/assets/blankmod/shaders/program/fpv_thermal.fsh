#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D MaskSampler;

in vec2 texCoord;

out vec4 fragColor;

// Thermal: a dim grey scene with the heat mask white over it.
void main() {
    float grey = dot(texture(DiffuseSampler, texCoord).rgb, vec3(0.299, 0.587, 0.114)) * 0.6;
    fragColor = vec4(mix(vec3(grey), vec3(1.0), texture(MaskSampler, texCoord).r), 1.0);
}
