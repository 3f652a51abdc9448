/*
 * Runs three-round Robocode battles between the Type04 robots and a sample opponent, then checks
 * win counts, bullet power and hit rate, and movement from the recorded data. The test instance is
 * itself the battle listener, so the turn snapshots and sorted results it collects are the state
 * each test reads after calling battle.
 */
package suh.nano;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;
import org.junit.Test;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;

public class Type04Test extends BattleAdaptor {
    private final List<ITurnSnapshot> turns = new ArrayList<>();
    private robocode.BattleResults[] results;

    private void battle(String enemy) {
        RobocodeEngine engine = new RobocodeEngine(new File("target/robocode"));
        engine.addBattleListener(this);
        // The true flag makes runBattle block until the battle ends, so turns and results are
        // filled before the assertions read them.
        engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(),
                engine.getLocalRepository("suh.nano.Type04*," + enemy)), true);
        engine.close();
    }

    public void onTurnEnded(TurnEndedEvent e) {
        // Keeps only turns where robot index 1 is still alive, so statistics ignore turns after
        // the opponent dies.
        if (e.getTurnSnapshot().getRobots()[1].getState().isAlive()) turns.add(e.getTurnSnapshot());
    }

    public void onBattleCompleted(BattleCompletedEvent e) {
        results = e.getSortedResults();
    }

    @Test
    public void beatsSittingDuck() {
        battle("sample.SittingDuck");
        assertEquals("suh.nano.Type04*", results[0].getTeamLeaderName());
        assertEquals(3, results[0].getFirsts());
    }

    @Test
    public void locksRadarAndHitsWallsWithPower600OverDistance() {
        battle("sample.Walls");
        int cool = 0, fired = 0, hits = 0;
        double lastDistance = 0;
        for (ITurnSnapshot turn : turns) {
            for (IBulletSnapshot bullet : turn.getBullets()) {
                if (bullet.getOwnerIndex() != 0 || bullet.getFrame() != 1) continue;
                if (bullet.getState() == BulletState.HIT_VICTIM) hits++;
                if (bullet.getState() != BulletState.MOVING) continue;
                fired++;
                // Expected power uses the distance from the previous snapshot: at 400 it is
                // 600/400 = 1.5, and at 150 it is capped at 3.
                assertEquals(Math.min(3, 600 / lastDistance), bullet.getPower(), 1e-9);
            }
            IRobotSnapshot me = turn.getRobots()[0], enemy = turn.getRobots()[1];
            lastDistance = Math.hypot(enemy.getX() - me.getX(), enemy.getY() - me.getY());
            if (me.getGunHeat() == 0) cool++; // locked on, it fires the next turn
        }
        // Requires fewer cool-gun turns than twice the number of shots, and more than a quarter of
        // shots to hit.
        assertTrue(cool < fired * 2 && hits * 4 > fired);
    }

    @Test
    public void movesSidewaysFlippingSidesAndReversing() {
        battle("sample.Walls");
        int left = 0, right = 0, back = 0, n = turns.size();
        for (ITurnSnapshot turn : turns) {
            IRobotSnapshot me = turn.getRobots()[0], enemy = turn.getRobots()[1];
            // Sine of the opponent's bearing relative to the body heading: near +1 means it sits
            // broadside on the right, near -1 broadside on the left.
            double side = Math.sin(Math.atan2(enemy.getX() - me.getX(), enemy.getY() - me.getY()) - me.getBodyHeading());
            if (side > 0.98) right++;
            if (side < -0.98) left++;
            if (me.getVelocity() < 0) back++;
        }
        // Each broadside side must exceed an eighth of counted turns, and reversing must exceed a
        // fifth.
        assertTrue(left > n / 8 && right > n / 8 && back > n / 5);
    }
}
