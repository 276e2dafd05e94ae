package graphics.continuum.data;

import graphics.continuum.data.renderpass.RenderPassInfo;
import graphics.continuum.data.texture.TextureInfo;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.opengl.GL46.*;

class PackJsonTest {

    @Test
    void textureParametersAreReadByNameOrNumber() throws Exception {
        TextureInfo texture = JsonUtil.MAPPER.readValue("{\"name\": \"colortex\", \"pixelFormat\": \"GL_RGBA16F\","
                + " \"params\": {\"GL_TEXTURE_MIN_FILTER\": \"GL_LINEAR\", \"GL_TEXTURE_MAG_FILTER\": 9728}}", TextureInfo.class);

        assertEquals(Map.of(GL_TEXTURE_MIN_FILTER, GL_LINEAR, GL_TEXTURE_MAG_FILTER, GL_NEAREST), texture.getParameters());
        assertThrows(Exception.class, () -> JsonUtil.MAPPER.readValue("{\"name\": \"t\", \"pixelFormat\": \"GL_NOT_A_FORMAT\"}", TextureInfo.class));
        // raw texel data of a normalized format is read as the bytes it is stored in
        assertEquals(GL_UNSIGNED_BYTE, JsonUtil.MAPPER.readValue("{\"name\": \"t\", \"pixelFormat\": \"GL_RGBA8\"}", TextureInfo.class).getPixelFormatType());
    }

    @Test
    void renderPassTypeIsPickedByItsNameKeyWhereverItStands() throws Exception {
        RenderPassInfo pass = JsonUtil.MAPPER.readValue("{\"renderPass\": \"gbuffers_water\", \"legacyName\": \"water\"}", RenderPassInfo.class);
        assertEquals(RenderPassInfo.Type.LEGACY, pass.getProgramType());
        assertThrows(Exception.class, () -> JsonUtil.MAPPER.readValue("{\"renderPass\": \"gbuffers_water\"}", RenderPassInfo.class));
    }
}
