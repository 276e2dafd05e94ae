#version 450 core

layout(local_size_x = 1) in;

layout(std140, binding = 0) uniform FocalFrame {
	int frameCounter;
	int windowWidth;
	int windowHeight;
};

layout(std430, binding = 0) buffer FocalData {
	uint frame;
	uint width;
	uint height;
	uint acc;
} data;

void main() {
	data.frame = uint(frameCounter);
	data.width = uint(windowWidth);
	data.height = uint(windowHeight);
	data.acc = 0u;
}
