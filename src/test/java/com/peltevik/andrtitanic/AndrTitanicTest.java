/*
 * Plays the AndrTitanic activity under Robolectric with native graphics, one fresh launch per
 * test. Each test finds the game view, sends it touch-down events and draws frames into a bitmap
 * the size of the display, and each draw moves the game on one step. It then reads fields of the
 * activity and the view, plus screen pixels, to check the title screen, the engine lever, the
 * score, the collision and sinking sequence, and the restart. A round is only played between the
 * draws the test makes itself.
 */
package com.peltevik.andrtitanic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Calendar;

/** The game as Android runs it, on the 1280x800 landscape display of robolectric.properties. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndrTitanicTest {
    /**
     * The lever angle at rest: with the engine at zero, alfa equals this value.
     */
    private static final float LEVER_UP = (float) (Math.PI / 2);

    private ActivityController<AndrTitanic> controller;
    private AndrTitanic game;
    private AndrTitanic.andrTitanicView view;
    private Bitmap screen;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so the wake lock and the
        // title screen are already in place when a test begins.
        controller = Robolectric.buildActivity(AndrTitanic.class).setup();
        game = controller.get();
        // The game view is the only child the activity puts in its content frame.
        view = (AndrTitanic.andrTitanicView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        screen = Bitmap.createBitmap(game.xmax, game.ymax, Bitmap.Config.ARGB_8888);
    }

    private void touch(float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event comes from obtain(), so it is handed back once it has been dispatched.
        event.recycle();
    }

    /** A touch on the title screen. */
    private void setSail() {
        touch(game.xmax / 2f, game.ymax / 2f);
    }

    private void plus(int times) {
        // Touches on the left half of the control at the foot of the screen raise the engine one
        // step; the right half lowers it.
        for (int i = 0; i < times; i++) touch(view.xc / 2, game.ymax - 10);
    }

    private void minus(int times) {
        for (int i = 0; i < times; i++) touch(view.xc * 3 / 2, game.ymax - 10);
    }

    private void frames(int count) {
        // A fresh Canvas over the same bitmap, so each frame paints over the last one and the
        // pixels show only the latest frame.
        for (int i = 0; i < count; i++) view.draw(new Canvas(screen));
    }

    private void playUntilRoundEnds(int limit) {
        // inicia is 0 while a round runs and 1 once it is over; limit caps the frames so a round
        // that never ends fails the assertion instead of looping.
        for (int i = 0; i < limit && game.inicia == 0; i++) frames(1);
        assertEquals(1, game.inicia);
    }

    private static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private static PowerManager.WakeLock screenLock() {
        return ShadowPowerManager.getLatestWakeLock();
    }

    /** Full engine, past two escala, then the lever pulled all the way back until the ship rests. */
    private void stopShortOfTheIceberg() {
        setSail();
        plus(10);
        // Sails on until the ship is past two escala from the left, because a stop any earlier
        // does not end the round.
        for (int i = 0; i < 1000 && view.xpos <= -2 * game.escala; i++) frames(1);
        minus(20);
        playUntilRoundEnds(1000);
    }

    @Test
    public void launchShowsTheTitleScreenWithTheScreenKeptOn() {
        assertEquals(10, game.inicia);
        assertEquals(200, game.escala); // the 794 px wide ship, decoded at full size
        assertTrue(screenLock().isHeld());

        frames(1);
        // mybarco is the ship's top row, so the pixel checks below are relative to where the ship
        // is drawn.
        int top = view.mybarco;
        assertEquals(Color.rgb(240, 232, 210), screen.getPixel(100, top + 100)); // the ship's bow
        assertEquals(Color.rgb(235, 248, 255), screen.getPixel(game.xmax - 70, top + 160)); // iceberg
        assertEquals(Color.rgb(225, 225, 225), screen.getPixel(250, game.ymax - 200)); // control
        assertEquals(Color.BLACK, screen.getPixel(150, game.ymax - 80)); // its lever
    }

    @Test
    public void aTouchOnTheTitleScreenSetsTheShipGoingAndStartsTheClock() {
        long before = now();
        setSail();
        assertEquals(0, game.inicia);
        assertTrue(view.initime >= before && view.initime <= now());

        float x = view.xpos;
        frames(1);
        assertTrue(view.xpos > x);
    }

    @Test
    public void theLeverRaisesAndLowersTheEngineWithinItsEnds() {
        setSail();
        plus(1);
        assertEquals(0.001f, view.motor, 1e-6f);
        assertEquals(LEVER_UP + 0.2f, view.alfa, 1e-5f);
        minus(1);
        assertEquals(0f, view.motor, 1e-6f);
        assertEquals(LEVER_UP, view.alfa, 1e-5f);

        // The engine moves in steps of 0.001 up to 0.010, so ten touches reach full ahead and an
        // eleventh is refused.
        plus(11); // the eleventh step passes the end and is undone
        assertEquals(0.010f, view.motor, 1e-6f);
        assertEquals(3.6f, view.alfa, 1e-6f);
        minus(21); // from full ahead, the twentieth step passes the other end
        assertEquals(-0.009f, view.motor, 1e-6f);
        assertEquals(-0.4f, view.alfa, 1e-6f);

        touch(game.xmax - 10, game.ymax - 10); // right of the control
        touch(view.xc / 2, 10); // above it
        assertEquals(-0.009f, view.motor, 1e-6f);
        assertEquals(-0.4f, view.alfa, 1e-6f);

        // A frame with the engine reversed must move the figures: arm motion, the jumper's height,
        // and the walker's place relative to the ship.
        float arms = view.mm[2].dbrazoy, jump = view.mm[7].yp, walk = view.mm[3].xp - view.xpos;
        frames(1);
        assertNotEquals(arms, view.mm[2].dbrazoy);
        assertNotEquals(jump, view.mm[7].yp, 0f);
        assertNotEquals(walk, view.mm[3].xp - view.xpos, 0f);
    }

    @Test
    public void stoppingShortOfTheIcebergScoresDistanceAndTime() {
        long before = now();
        stopShortOfTheIceberg();
        long after = now();

        assertEquals(0, game.mflagchoque);
        assertEquals(0f, view.vx, 0f);
        assertEquals(0f, view.motor, 0f); // the engine and the lever go back to rest with the ship
        assertEquals(LEVER_UP, view.alfa, 0f);
        assertTrue(view.xpos > -2 * game.escala);
        // Once the round ends, initime no longer holds a start time but the round's length in
        // milliseconds.
        assertTrue(view.initime >= 0 && view.initime <= after - before); // elapsed milliseconds

        frames(1);
        int distance = (int) (view.myxchoque - view.xpos);
        assertTrue(distance > 0);
        // The score is 100000 / (distance × time + 1), truncated: a distance of 10 and a time of
        // 99 give 100000 / 991 = 100.
        assertEquals((int) (100000 / (distance * view.initime + 1)), view.puntos);
        assertEquals(view.puntos, view.mrecord);
        // The record keeps the best score, so a higher record set by hand survives the next frame.
        view.mrecord = view.puntos + 1; // a better round before this one
        frames(1);
        assertEquals(view.puntos + 1, view.mrecord);
    }

    @Test
    public void hittingTheIcebergBouncesSinksAndEndsTheRound() {
        setSail();
        plus(10);
        for (int i = 0; i < 2000 && game.mflagchoque == 0; i++) frames(1);
        assertEquals(1, game.mflagchoque);
        assertTrue(view.xpos >= view.myxchoque);

        float x = view.xpos;
        frames(49);
        assertEquals(1, game.mflagchoque);
        // After the hit the ship backs off half a pixel per frame, and on the fiftieth frame
        // mflagchoque moves from 1 to 2.
        assertEquals(x - 49 * 0.5f, view.xpos, 0.01f);
        frames(1);
        assertEquals(2, game.mflagchoque);

        boolean thrown = false;
        for (int i = 0; i < 1000 && game.flagzoom == 0; i++) {
            frames(1);
            // Status 1 must show up in at least one frame before the zoom starts, since by then
            // the first two figures are already at status 2.
            for (AndrTitanic.Monos mono : view.mm) thrown |= mono.status == 1;
        }
        assertTrue(thrown);
        assertEquals(1, game.flagzoom);
        assertTrue(view.mrotbarco > 0);
        assertEquals(2, view.mm[0].status);
        assertEquals(2, view.mm[1].status);

        playUntilRoundEnds(200);
        assertEquals(3, game.mflagchoque);
        assertEquals(game.mylineamar, view.mm[0].yp, 0f); // she floats on her board
        // At escala 200 this means more than 16 px below the sea line.
        assertTrue(view.mm[1].yp > game.mylineamar + game.escala * 8 / 100); // he sinks
    }

    @Test
    public void afterARoundOnlyATouchRightOfTheControlStartsOver() {
        stopShortOfTheIceberg();
        // A touch at xc is not right of the control, so the round-over screen stays.
        touch(view.xc, game.ymax - 10);
        assertEquals(1, game.inicia);
        touch(view.xc * 2 + 10, game.ymax / 2f);
        assertEquals(10, game.inicia);
        // A restart puts the ship back at its start, three escala left of the origin.
        assertEquals(-3 * game.escala, view.xpos, 0f);
    }

    @Test
    public void leavingReleasesTheScreenAndReturningStartsOver() {
        setSail();
        plus(10);
        frames(100);
        controller.pause();
        // Pausing releases the wake lock; resuming takes it again and goes back to the title
        // screen, so a paused round is lost.
        assertFalse(screenLock().isHeld());
        controller.resume();
        assertTrue(screenLock().isHeld());
        assertEquals(10, game.inicia);
        assertEquals(-3 * game.escala, view.xpos, 0f);
        assertEquals(0f, view.motor, 0f);

        controller.pause().stop().destroy(); // the redraw loop ends with the activity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A next-task time of zero means nothing is left queued on the main looper, so the redraw
        // loop did not outlive the activity.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theSpeedSettlesWhereFrictionMatchesTheEngine() {
        setSail();
        plus(4);
        // At engine 0.004 the balance is vx² / 400 = 0.004, which gives vx = √1.6 ≈ 1.265: one
        // frame at that speed leaves it unchanged.
        float settled = (float) Math.sqrt(400 * 0.004);
        view.vx = settled;
        frames(1);
        assertEquals(settled, view.vx, 1e-4f);
        view.vx = settled + 1;
        frames(1);
        // Above the balance point, friction wins and the speed falls back toward it without
        // dropping below.
        assertTrue(view.vx < settled + 1 && view.vx > settled);
    }

    @Test
    public void aStopBeforeTwoEscalaFromTheLeftEdgeDoesNotEndTheRound() {
        setSail();
        // One step of reverse from rest slows the ship to a stop near its start, well short of two
        // escala, so the round keeps running.
        minus(1);
        for (int i = 0; i < 100 && view.vx > 0; i++) frames(1);
        assertEquals(0f, view.vx, 0f);
        assertEquals(0, game.inicia);
    }
}
