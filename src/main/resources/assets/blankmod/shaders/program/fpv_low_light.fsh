#version 150

uniform sampler2D DiffuseSampler;

in vec2 texCoord;

out vec4 fragColor;

// Night vision: brightened luminance, tinted green.
void main() {
    float light = dot(texture(DiffuseSampler, texCoord).rgb, vec3(0.299, 0.587, 0.114));
    fragColor = vec4(clamp(sqrt(light) * 1.6, 0.0, 1.0) * vec3(0.35, 1.0, 0.4), 1.0);
}
