package graphics.continuum.data;

import com.fasterxml.jackson.core.type.TypeReference;

import graphics.continuum.data.renderpass.BlendState;
import graphics.continuum.data.renderpass.LegacyRenderPassInfo;
import graphics.continuum.data.renderpass.RenderPassGroupInfo;
import graphics.continuum.data.renderpass.RenderPassInfo;
import graphics.continuum.data.texture.TextureInfo;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL46.*;

class PackJsonTest {

    @Test
    void textureReadsOpenGLConstantsByName() throws Exception {
        TextureInfo texture = JsonUtil.MAPPER.readValue("{\"name\": \"colortex\", \"pixelFormat\": \"GL_RGBA16F\","
                + " \"params\": {\"GL_TEXTURE_MIN_FILTER\": \"GL_LINEAR\", \"GL_TEXTURE_MAG_FILTER\": 9728}}", TextureInfo.class);

        assertEquals(GL_RGBA16F, texture.getPixelFormat());
        assertEquals(Map.of(GL_TEXTURE_MIN_FILTER, GL_LINEAR, GL_TEXTURE_MAG_FILTER, GL_NEAREST), texture.getParameters());
        assertThrows(Exception.class, () -> JsonUtil.MAPPER.readValue("{\"name\": \"t\", \"pixelFormat\": \"GL_NOT_A_FORMAT\"}", TextureInfo.class));
    }

    @Test
    void renderPassTypeIsPickedByTheFirstKey() throws Exception {
        List<RenderPassInfo> passes = JsonUtil.MAPPER.readValue("[{\"legacyName\": \"gbuffers\", \"renderPass\": \"gbuffers_terrain\","
                + " \"bufferBlendStates\": [{\"buffer\": \"colortex0\", \"sfactor\": \"GL_SRC_ALPHA\", \"dfactor\": \"GL_ONE_MINUS_SRC_ALPHA\", \"equation\": \"GL_FUNC_ADD\"}]},"
                + " {\"groupName\": \"bloom\", \"iterations\": 3, \"passes\": [{\"legacyName\": \"inner\"}]}]", new TypeReference<>() {});

        LegacyRenderPassInfo legacy = (LegacyRenderPassInfo) passes.get(0);
        assertEquals("gbuffers", legacy.getName());
        assertEquals("gbuffers_terrain", legacy.getRenderPassName());
        BlendState blend = legacy.getBufferBlendStates().get(0);
        assertEquals(List.of(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_FUNC_ADD), List.of(blend.sfactor, blend.dfactor, blend.equation));

        RenderPassGroupInfo group = (RenderPassGroupInfo) passes.get(1);
        assertEquals(RenderPassInfo.Type.GROUP, group.getProgramType());
        assertEquals(3, group.getIterations());
        assertEquals(RenderPassInfo.Type.LEGACY, group.getPasses().get(0).getProgramType());
    }
}
