#version 450 core

uniform int windowWidth;
uniform int windowHeight[1];
uniform sampler2D history[1];

layout(std430, binding = 0) readonly buffer FocalData {
	uint frame;
	uint width;
	uint height;
	uint acc;
} data;

layout(location = 0) out vec4 fragColor;

/*
 * Every pixel of finalColor (RGBA8) holds n / 255.0 per channel, so an 8-bit read gives n exactly:
 *   R = frameCounter % 256   (block FocalFrame -> compute pass seed -> FocalData.frame)
 *   G = 6 * ACC_STEP         (group accumulate: 3 iterations of acc += groupIteration + 1; ACC_STEP is 1 unless changed)
 *   B = windowWidth / 16 % 256 if seed's FocalFrame copy of windowWidth and windowHeight equals the plain
 *       uniforms here, else 0
 *   A = 255 times history's alpha, which its clear sets to 1
 * windowHeight and history are arrays of one, which GL names windowHeight[0] and history[0].
 * e.g. a 854x480 window at frameCounter 3 gives (3, 6, 53, 255).
 */
void main() {
	bool sizesAgree = data.width == uint(windowWidth) && data.height == uint(windowHeight[0]);
	uint blue = sizesAgree ? uint(windowWidth) / 16u % 256u : 0u;
	fragColor = vec4(float(data.frame % 256u), float(data.acc % 256u), float(blue), 255.0 * texture(history[0], vec2(0.5)).a) / 255.0;
}
