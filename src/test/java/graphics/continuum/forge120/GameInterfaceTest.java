package graphics.continuum.forge120;

import graphics.continuum.impl.api.game.FocalEngineGameInterface;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Start;

import static org.junit.jupiter.api.Assertions.*;

/**
 * On Forge 1.20.1 the woven game interface answers from the game: the player, the game version,
 * and what it shows the player.
 */
class GameInterfaceTest {

    private static Game game;

    @BeforeAll
    static void startTheGame() throws Exception {
        game = Start.launch("forge", "1.20.1", "Steve", "0f7ad0e2-a1b6-4c1c-9a4f-1fb8b6f6e001");
    }

    @Test
    void playerAndVersionComeFromTheGame() {
        assertEquals("Steve", FocalEngineGameInterface.getUsername());
        assertEquals("0f7ad0e2-a1b6-4c1c-9a4f-1fb8b6f6e001", FocalEngineGameInterface.getUuid());
        assertEquals("1.20.1", FocalEngineGameInterface.getGameVersion());
    }

    @Test
    void toastsAndChatReachThePlayer() {
        FocalEngineGameInterface.sendToast("Download Complete", "Continuum 2.0.5");
        FocalEngineGameInterface.sendMessage("Failed to load shaderpack x");

        assertTrue(game.toasts().contains("Download Complete: Continuum 2.0.5"), game.toasts().toString());
        assertTrue(game.chat().contains("Failed to load shaderpack x"), game.chat().toString());
    }
}
