#version 150

uniform sampler2D Sampler0;

in vec2 texCoord0;

out vec4 fragColor;

// The block's shape, white.
void main() {
    if (texture(Sampler0, texCoord0).a < 0.1) {
        discard;
    }
    fragColor = vec4(1.0);
}
