/*
 * Starts with 10 experience and 5 health, then fights until one kill and waits for the level-up
 * scene (gameState 17). The hero must be at level 2 with one skill point, a next target of 24,
 * experience back to 0 and health 7, before play resumes in gameState 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelUpTest {
    @Test
    public void experienceToTheTargetRaisesTheLevelAndGivesASkillPoint() throws Exception {
        Phone.newGame();
        Effects.experience = 10;
        GameMap.player.health = 5;
        Phone.fight(Phone.kills(1));
        Phone.until("level-up scene", new Phone.Condition() {
            public boolean holds() {
                return Effects.gameState == 17;
            }
        });
        assertEquals(2, Effects.heroLevel);
        assertEquals(1, Effects.skillPoints);
        assertEquals(24, Effects.nextLevelExperience);
        assertEquals(0, Effects.experience);
        assertEquals(7, GameMap.player.health);
        Phone.until("play", new Phone.Condition() {
            public boolean holds() {
                return Effects.gameState == 0;
            }
        });
    }
}
