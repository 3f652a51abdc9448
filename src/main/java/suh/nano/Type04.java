/*
 * Robot that locks its radar on one enemy, fires with a linear lead, and strafes at right angles
 * to it. run frees gun and radar from body turns and spins the radar until a scan; onScannedRobot
 * then steers radar, gun and body each tick, keeping moveDir and turnDir between calls.
 */
package suh.nano;

import robocode.AdvancedRobot;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 机器人保持与敌人方向成π/2的角度移动，并定时改变转向和前后方向
 */
public class Type04 extends AdvancedRobot {

    private int moveDir = 1;
    private int turnDir = 1;

    @Override
    public void run() {
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        setAdjustRadarForRobotTurn(true);
        setTurnRadarRight(Double.POSITIVE_INFINITY);

        while (true) execute();
    }

    @Override
    public void onScannedRobot(ScannedRobotEvent e) {
        double absBearing = getHeadingRadians() + e.getBearingRadians();

        double radarTurn = Utils.normalRelativeAngle(absBearing - getRadarHeadingRadians());
        // Doubling the offset overshoots, so the radar sweeps across the enemy again on the next
        // tick.
        setTurnRadarRightRadians(2 * radarTurn);

        double firePower = 600 / e.getDistance(); // 炮弹火力随距离变化
        double hisHeadingRadians = e.getHeadingRadians();
        // The asin of the enemy's sideways speed over the bullet speed gives the lead angle.
        double angle = absBearing + Math.asin(e.getVelocity() * Math.sin(hisHeadingRadians - absBearing)
                / Rules.getBulletSpeed(firePower));
        setTurnGunRightRadians(Utils.normalRelativeAngle(angle - getGunHeadingRadians())); // 通过计算目标运动方向炮口会自动转向目标炮口方向
        setFire(firePower);

        if (getTime() % 50 == 0) turnDir = -turnDir;
        setTurnRightRadians(Utils.normalRelativeAngle(e.getBearingRadians() + turnDir * Math.PI / 2));

        // Once a move ends, reverse and cover half the enemy distance.
        if (getDistanceRemaining() == 0) {
            moveDir = -moveDir;
            setAhead(moveDir * e.getDistance() / 2);
        }
    }
}
