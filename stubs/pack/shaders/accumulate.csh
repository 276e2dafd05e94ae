#version 450 core

#define ACC_STEP 1 // [1 2 3]

layout(local_size_x = 1) in;

uniform int groupIteration;

layout(std430, binding = 0) buffer FocalData {
	uint frame;
	uint width;
	uint height;
	uint acc;
} data;

void main() {
	data.acc += uint(groupIteration + 1) * uint(ACC_STEP);
}
