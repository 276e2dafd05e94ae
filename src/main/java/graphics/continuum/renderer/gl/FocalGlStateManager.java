/*
 * Keeps a CPU-side cache of which texture is bound to each texture unit, so that repeated
 * glBindTextureUnit calls can be skipped. All of this state lives in one static array that every
 * caller shares. bindTextureUnit and unbindTextureUnit change both the cache and GL, while
 * updateTextureUnit records a bind made elsewhere so the cache stays in step with GL. The delete
 * methods remove GL textures and then reset any unit still recorded as holding them. A unit may be
 * given either as a zero-based index or as a GL_TEXTURE0-based enum.
 */
package graphics.continuum.renderer.gl;

import java.util.Arrays;

import org.lwjgl.opengl.GL46C;

public class FocalGlStateManager {
    protected static final int MAX_SAMPLERS = 80;
    public static final int TEXTURE_UNIT_NEVER_BOUND = -1;
    public static final int TEXTURE_UNIT_UNBOUND = 0;
    
    /**
     * Each index is a zero-based texture unit. Each value is the texture ID last bound there,
     * TEXTURE_UNIT_UNBOUND after an unbind, or TEXTURE_UNIT_NEVER_BOUND if the unit was never
     * touched. A unit of 80 or more after correction throws ArrayIndexOutOfBoundsException.
     */
    protected static final int[] textureUnitBindings = new int[MAX_SAMPLERS]; // Assume maximum of 80 samplers
    
    static {
        Arrays.fill(textureUnitBindings, TEXTURE_UNIT_NEVER_BOUND);
    }
    
    public static void bindTextureUnit(int textureUnit, int textureID) {
        textureUnit = correctTextureUnit(textureUnit);
        
        // The GL call is skipped when the cache already holds this ID, so any bind made outside
        // this class must be reported through updateTextureUnit or a needed bind will be
        // suppressed.
        if (textureUnitBindings[textureUnit] != textureID) {
            textureUnitBindings[textureUnit] = textureID;
            
            GL46C.glBindTextureUnit(textureUnit, textureID);
        }
    }
    
    public static int unbindTextureUnit(int textureUnit) {
        textureUnit = correctTextureUnit(textureUnit);
        
        int previouslyBoundTexture = textureUnitBindings[textureUnit];
        
        textureUnitBindings[textureUnit] = TEXTURE_UNIT_UNBOUND;
        
        // This call is issued even when the unit is already unbound, and the returned value may be
        // TEXTURE_UNIT_NEVER_BOUND.
        GL46C.glBindTextureUnit(textureUnit, TEXTURE_UNIT_UNBOUND);
        
        return previouslyBoundTexture;
    }
    
    /**
     * Update the stored texture unit value to match the newly bound texture ID,
     * without issuing a bind call.
     */
    public static void updateTextureUnit(int textureUnit, int textureID) {
        textureUnit = correctTextureUnit(textureUnit);
        
        if (textureUnitBindings[textureUnit] != textureID) {
            textureUnitBindings[textureUnit] = textureID;
        }
    }
    
    public static int getTextureUnitBinding(int textureUnit) {
        return textureUnitBindings[correctTextureUnit(textureUnit)];
    }
    
    public static void deleteTexture(int texture) {
        GL46C.glDeleteTextures(texture);
        
        // Deleting a bound texture would leave a stale ID in the cache; resetting the matching
        // units to 0 keeps a later bind of a reused texture name from being skipped. The scan
        // stops at the first unit still marked as never bound.
        for (int textureUnit = 0; textureUnit < textureUnitBindings.length; textureUnit++) {
            int textureUnitValue = textureUnitBindings[textureUnit];
            
            if (textureUnitValue == TEXTURE_UNIT_NEVER_BOUND)
                break;
            
            if (textureUnitValue == texture)
                unbindTextureUnit(textureUnit);
        }
    }
    
    public static void deleteTextures(int[] textures) {
        GL46C.glDeleteTextures(textures);
        
        for (int textureUnit = 0; textureUnit < textureUnitBindings.length; textureUnit++) {
            int textureUnitValue = textureUnitBindings[textureUnit];
            
            if (textureUnitValue == TEXTURE_UNIT_NEVER_BOUND)
                break;
            
            for (int texture : textures) {
                if (textureUnitValue == texture)
                    unbindTextureUnit(textureUnit);
            }
        }
    }
    
    private static int correctTextureUnit(int textureUnit) {
        // Example: GL_TEXTURE0 + 3 becomes 3, while a plain 3 is kept as it is.
        return textureUnit >= GL46C.GL_TEXTURE0 ? textureUnit - GL46C.GL_TEXTURE0 : textureUnit;
    }
}
