/*
 * Checks the rules a Model applies when an effect is set on a photo reopened from the saved list.
 * It covers the content type and name that ALAppController records for each effect class, and the
 * monster type left current. It also covers the random video actions with their lengths, delays
 * and sound files, and how logEvent builds analytics event names. setUp saves the working image
 * and opens the first saved folder through NewPhotoActivity, so every test works on the Model held
 * by that activity's EffectsFragment. The assertions read static fields of ALAppController, so
 * each check depends on the effect set just before it.
 */
package photo.editor.monstyfacechanger.video.maker.appt.blazar;

import com.tapstream.sdk.Tapstream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import photo.editor.monstyfacechanger.video.maker.appt.ALAppController;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;
import photo.editor.monstyfacechanger.video.maker.effects.Edit;
import photo.editor.monstyfacechanger.video.maker.effects.Ghost;
import photo.editor.monstyfacechanger.video.maker.effects.Puppet;
import photo.editor.monstyfacechanger.video.maker.effects.Vampire;
import photo.editor.monstyfacechanger.video.maker.effects.Wolf;
import photo.editor.monstyfacechanger.video.maker.effects.Zombie2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static photo.editor.monstyfacechanger.video.maker.appt.blazar.ModelTestSupport.*;

/**
 * The tables MonsterfyModel keys on the effect mode and monster type, and the analytics event
 * names, on a model opened from a saved photo as the photo list does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ModelRulesTest {

    /**
     * The Model of the reopened photo, rebuilt before each test.
     */
    private Model model;

    @Before
    public void setUp() {
        DataManager.initialize(RuntimeEnvironment.getApplication());
        // Saving the working image creates a saved folder, so getAllImageDirs() has an entry at
        // index 0 to open as the photo list would.
        DataManager.saveWorkingImage();
        model = model(open(DataManager.getAllImageDirs()[0]));
    }

    private void apply(String effectClass) throws Exception {
        // Builds the effect from its simple class name in the effects package with its no-argument
        // constructor, so the table can name classes such as Zombie0 or Demon without importing
        // them; an unknown name throws ClassNotFoundException and fails the test.
        model.setEffect((Effect) Class.forName("photo.editor.monstyfacechanger.video.maker.effects." + effectClass).newInstance());
    }

    @Test
    public void contentTypeAndNameFollowTheEffectModeAndEditLeavesThem() throws Exception {
        // Each row holds the effect class, the expected content type and the expected content
        // name. Rows are applied in order, and the last row, Demon, leaves the state that the Edit
        // checks below rely on.
        String[][] table = {
                {"Zombie0", "Zombie", "zombie_arrow"}, {"Zombie2", "Zombie", "zombie_joker_mouth"},
                {"Wolf", "Werewolf", "werewolf_scratched_nose"}, {"Wolf2", "Werewolf", "werewolf_ghost_eye"},
                {"Wolf4", "Werewolf", "werewolf_hairy"}, {"Vampire", "Vampire", "vampire_pale_original"},
                {"Ghost", "Ghost", "ghost_green_no_eyes"}, {"Ghost1", "Ghost", "ghost_yellow_eye_glow"},
                {"Ghost2", "Ghost", "ghost_orange_skull"}, {"Puppet", "Puppet", "puppet_marionette"},
                {"Cyclops", "Cyclops", "cyclops_huge_iris"}, {"Bride", "Bride", "bride_corpse"},
                {"Demon", "Demon", "demon_fire_eyes"}};
        for (String[] row : table) {
            apply(row[0]);
            // The effect's class name is the assertion message, so a failure names its row.
            assertEquals(row[0], row[1], ALAppController.currentContentType);
            assertEquals(row[0], row[2], ALAppController.currentContentName);
        }
        // After the whole table the monster type is 110, the value left by the last row.
        assertEquals(110, ALAppController.currentMonsterType);

        // Edit switches the engine's native library into edit mode but overwrites neither the
        // content type nor the monster type, so both still hold Demon's values.
        model.setEffect(new Edit());
        assertEquals("Demon", ALAppController.currentContentType);
        assertEquals(110, ALAppController.currentMonsterType);
        assertTrue(model.getEngine().getGl2jniLib().isInEditMode());
    }

    @Test
    public void videoActionLengthAndSoundFollowTheMonsterType() {
        // Each sound path is the blazar folder, then videosound/, then a file name chosen from the
        // action number.
        String sounds = DataManager.getBlazarPath() + "videosound/";

        model.setEffect(new Puppet());
        // The test expects exactly 92 for Puppet, and exactly 90 for Ghost below, rather than a
        // pick from a set.
        assertEquals(92, model.getRandomVideoAction());
        // setCurrentVideoParameters fills currentVideoLength and currentVideoDelay for the given
        // action: 12000 and 0 here.
        model.setCurrentVideoParameters(92);
        assertEquals(12000, model.currentVideoLength);
        assertEquals(0, model.currentVideoDelay);
        assertEquals(sounds + "monsterify_puppet_bite_video.mp4", model.getVideoSoundPath(92));

        model.setEffect(new Ghost());
        assertEquals(90, model.getRandomVideoAction());

        model.setEffect(new Zombie2());
        // Zombie2 picks from five actions, so only membership in that set is checked.
        assertTrue(Arrays.asList(56, 57, 58, 60, 64).contains(model.getRandomVideoAction()));
        model.setCurrentVideoParameters(64);
        assertEquals(10000, model.currentVideoLength);
        assertEquals(0, model.currentVideoDelay);
        // Action 57 gets 6000 where 64 got 10000, so the length depends on the action and not only
        // on the monster type.
        model.setCurrentVideoParameters(57);
        assertEquals(6000, model.currentVideoLength);
        assertEquals(sounds + "zombify_idle_video.mp4", model.getVideoSoundPath(0));
        assertEquals(sounds + "wolf_revealc22050m.mp4", model.getVideoSoundPath(21));

        model.setEffect(new Wolf());
        assertTrue(Arrays.asList(20, 21, 22, 34, 35).contains(model.getRandomVideoAction()));
        assertEquals(sounds + "wolf_revealc22050m.mp4", model.getVideoSoundPath(21));
        // Under Wolf, action 0 has no file name, so the path is the folder plus the bare
        // extension; Vampire's action 20 below gives the same result.
        assertEquals(sounds + ".mp4", model.getVideoSoundPath(0));

        model.setEffect(new Vampire());
        assertTrue(Arrays.asList(17, 18, 19, 21, 22).contains(model.getRandomVideoAction()));
        // The same action 21 maps to a different file under Vampire than under Wolf, so the sound
        // depends on the monster type set by setEffect.
        assertEquals(sounds + "growla22050m.mp4", model.getVideoSoundPath(21));
        assertEquals(sounds + ".mp4", model.getVideoSoundPath(20));
    }

    @Test
    public void logEventNamesTheEventFromItsParts() {
        // The event name is a prefix followed by category, action, label and value, lowercased and
        // joined with underscores, with spaces turned into underscores. The second call shows that
        // an empty label is dropped while a value of 0 is kept; the third shows that a value of -1
        // is dropped.
        ALAppController.logEvent("Share Photo", "Tap", "Wolf", 3);
        ALAppController.logEvent("Share Action", "Download Content", "", 0);
        ALAppController.logEvent("Share Action", "Download Content", "Video", -1);

        // Only the last three fired names are compared, so events fired earlier, such as while the
        // photo was being opened, do not affect the result.
        List<String> fired = Tapstream.getInstance().getFiredEventNames();
        assertEquals(Arrays.asList("android_monsterfy_share_photo_tap_wolf_3",
                "android_monsterfy_share_action_download_content_0",
                "android_monsterfy_share_action_download_content_video"),
                fired.subList(fired.size() - 3, fired.size()));
    }
}
