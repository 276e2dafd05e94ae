package graphics.continuum.fabric120;

import graphics.continuum.impl.api.game.FocalEngineGameInterface;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Start;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The woven game interface answers from the stand-in game of Minecraft 1.20.1 on Fabric.
 */
class GameInterfaceTest {

    private static final String UUID = "0f7ad0e2-a1b6-4c1c-9a4f-1fb8b6f6e001";

    private static Game game;

    @BeforeAll
    static void startGame() throws Exception {
        game = Start.launch("fabric", "1.20.1", "Steve", UUID);
    }

    @Test
    void playerAndGameVersionComeFromTheGame() {
        assertEquals("Steve", FocalEngineGameInterface.getUsername());
        assertEquals(UUID, FocalEngineGameInterface.getUuid());
        assertEquals("1.20.1", FocalEngineGameInterface.getGameVersion());
    }

    @Test
    void toastReachesTheGamesToasts() {
        FocalEngineGameInterface.sendToast("Download Complete", "Continuum 2.0.5");
        assertTrue(game.toasts().contains("Download Complete: Continuum 2.0.5"), game.toasts().toString());
    }

    @Test
    void messageReachesTheChat() {
        FocalEngineGameInterface.sendMessage("Failed to load shaderpack x");
        assertTrue(game.chat().contains("Failed to load shaderpack x"), game.chat().toString());
    }
}
