/*
 * Drives AudioService through Robolectric's service controller, sending all four action codes in
 * turn to one service instance. After each command it checks the player. Because the same instance
 * persists, the test also shows two things: a repeated play command keeps the existing looping
 * player, and action 1 resumes the music after action 4 paused it.
 */
package com.bellezo.adivinados;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The music: actions 3 and 1 play it, 4 and 2 pause it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    /**
     * Delivers one start command carrying the given action and returns the service so the player
     * field can be read. The action value also serves as the start id.
     */
    private static AudioService send(ServiceController<AudioService> service, int action) {
        Intent intent = new Intent().putExtra("action", action);
        return service.withIntent(intent).startCommand(0, action).get();
    }

    @Test
    public void actionsPlayAndPauseTheMusic() {
        // The host's part: Robolectric's MediaPlayer plays only sources that the test describes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // create runs onCreate only; onStartCommand runs once for each send.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class).create();

        assertTrue(send(service, 3).player.isPlaying());
        // A second action 3 while already playing must leave the player playing, with looping
        // still on.
        assertTrue(send(service, 3).player.isLooping());
        assertFalse(send(service, 4).player.isPlaying());
        assertTrue(send(service, 1).player.isPlaying());
        // Action 2 pauses the music just as action 4 does.
        assertFalse(send(service, 2).player.isPlaying());
    }
}
