/*
 * Drives a monster face effect on a photo through the native GL2JNILib: it picks an integer effect
 * mode, applies it natively, marks the matching button in the effect picker, and schedules reveal
 * animations, video actions and their sound files. A mode divided by ten gives the monster type,
 * which is kept in ALAppController.currentMonsterType and drives the reveal, random-action and
 * sound choices. The chosen effect and mode persist in the image directory's "effect" file, which
 * the second constructor reads and saveEffect writes. UI steps are posted to one static handler so
 * they run after the current native work, and three gesture detectors forward touches and reset
 * the native prop number when a gesture ends.
 */
package photo.editor.monstyfacechanger.video.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apptly.glJni.GL2JNILib;

import java.lang.reflect.Constructor;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

import photo.editor.monstyfacechanger.video.maker.appt.ALAppController;
import photo.editor.monstyfacechanger.video.maker.appt.ApptlyApplication;
import photo.editor.monstyfacechanger.video.maker.appt.RotateGestureDetector;
import photo.editor.monstyfacechanger.video.maker.appt.blazar.Model;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.effectpicker.EffectView;
import photo.editor.monstyfacechanger.video.maker.appt.effectpicker.EffectsHorizontalScrollView;
import photo.editor.monstyfacechanger.video.maker.appt.helper.GLSnapshotHelper;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;
import photo.editor.monstyfacechanger.video.maker.appt.model.FaceVectors;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.NewPhotoActivity;

public class MonsterfyModel extends Model
{
    /**
     * Currently applied effect mode; setEffect returns early when the requested mode equals it,
     * and getRandomVideoAction and postLoadingFace branch on it.
     */
    protected int monster_effect;
    /**
     * Mode as read from the effect file; didChangeEffect compares monster_effect against it to
     * tell whether the user picked another monster.
     */
    protected int monster_effect_org;

    PanGestureListener listener;
    PanGestureDetector detector;

    CustomRotationGestureDetector rotateGestureDetector;
    CustomScaleGestureDetector scaleGestureDetector;

    /**
     * Effect modes; dividing by ten gives the monster type used in the switches below, e.g. WOLF2
     * 102 and WOLF4 104 both give 10, the same type as WOLF, while ZOMBIE0, ZOMBIE1 and ZOMBIE2
     * give the separate types 0, 1 and 2.
     */
    public static final int ZOMBIE0   = 0;
    public static final int ZOMBIE1   = 10;
    public static final int ZOMBIE2   = 20;
    public static final int VAMPIRE   = 200;
    public static final int WOLF      = 100;
    public static final int WOLF2     = 102;
    public static final int WOLF4     = 104;
    public static final int DEVIL     = 501;
    public static final int GHOUL     = 300;
    public static final int GHOST     = 400;
    public static final int GHOST1    = 401;
    public static final int GHOST2    = 402;
    public static final int PUPPET    = 600;
    public static final int INSECT   = 700;
    public static final int CYCLOPS   = 800;
    public static final int CYCLOPS1  = 801;
    public static final int BRIDE     = 900;
    public static final int DEMON     = 1100;
    public static final int MEDUSA     = 1200;
    public static final int CLOWN     = 1000;
    public static final int EDIT      = 9999;
    public static final int BUYALL = 10000;

    /**
     * Event identifiers passed to startMonsterfyEvent on the native library; they are instance
     * constants, not static ones.
     */
    public final int MONSTERFY_EVENT_TOUCHOFSUN          = 0;
    public final int MONSTERFY_EVENT_SILVERCROSS         = 1;
    public final int MONSTERFY_EVENT_HOLYWATER           = 2;
    public final int MONSTERFY_EVENT_REDEYE              = 3;
    public final int MONSTERFY_EVENT_FULLMOON            = 4;
    public final int MONSTERFY_EVENT_GUNSHOTPISTOL       = 5;
    public final int MONSTERFY_EVENT_GUNSHOTSHOTGUN      = 6;
    public final int MONSTERFY_EVENT_GUNSHOTMACHINEGUN   = 7;
    public final int MONSTERFY_EVENT_FIRE                = 8;
    public final int MONSTERFY_EVENT_PIRANHA             = 9;
    public final int MONSTERFY_EVENT_ELECTROCUTE         = 10;

    public static final int NONE_ACTION_INDEX        = 0;


    public FaceVectors face;
    public Bitmap bitmap;
    /**
     * Static, so every instance shares it; a Handler built with no arguments is bound to the
     * Looper of the thread that first initializes this class, and all posts below run there.
     */
    private static final Handler handler = new Handler();

    /**
     * Builds a model for a fresh photo: the listeners do nothing beyond consuming gestures, and
     * initializeCreate must run before saveEffect so the base state exists when the effect file is
     * written.
     */
    public MonsterfyModel (Context context, String imageDirPath, Bitmap bitmap, FaceVectors face, Effect selEffect, boolean flag)
    {
        super(context, imageDirPath);

        listener = new PanGestureListener();
        detector = new PanGestureDetector (ApptlyApplication.context(), listener);

        // The rotation callback only reports the gesture as handled; the real work per event is
        // the prop reset in CustomRotationGestureDetector.
        rotateGestureDetector = new CustomRotationGestureDetector( new RotateGestureDetector.SimpleOnRotateGestureDetector(){
            @Override
            public boolean onRotate(float deltaAngle, float px, float py) {
                return true;
            }
        });

        scaleGestureDetector = new CustomScaleGestureDetector(ApptlyApplication.context(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector)
                {
                    return true;
                }
                @Override
                public boolean onScale(ScaleGestureDetector detector)
                {
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector)
                {
                }
            });

        initializeCreate(bitmap);

        // Writes the chosen effect together with the current monster_effect to the image directory
        // so a later load through the second constructor can restore it.
        saveEffect(selEffect);

        // Marks the model as newly set up, in contrast to the loading constructor, which sets both
        // of these flags to false.
        shouldResetEvent = true;

        isSetUp = true;
        this.face = face;
        this.bitmap = bitmap;
        currentVideoAction = 0;
        isProcessing = true;
    }

    /**
     * Reopens a saved photo: readEffectFile restores the mode from disk and applies it natively
     * before setLoaded, and the monster type is derived only after that read.
     */
    public MonsterfyModel (Context context, String imageDirPath)
    {
        super(context, imageDirPath);
        listener = new PanGestureListener();
        detector = new PanGestureDetector (ApptlyApplication.context(), listener);

        // Null listeners here mean gestures only reach the overridden onTouchEvent prop reset.
        rotateGestureDetector = new CustomRotationGestureDetector(null);
        scaleGestureDetector = new CustomScaleGestureDetector(ApptlyApplication.context(), null);

        shouldResetEvent = false;


        isSetUp = false;

        readEffectFile();
        setLoaded();
        currentVideoAction = 0;
        isProcessing = true;

        // Integer division turns the mode into a type, e.g. 102 becomes 10 and 401 becomes 40.
        ALAppController.currentMonsterType = monster_effect / 10;
    }

    /**
     * Fills the detail scroll view with the effects the factory returns for this index, then
     * refreshes the effect views for the same index.
     */
    public void showDetailEffects(int index)
    {
        EffectsHorizontalScrollView detailingScrollView = ((NewPhotoActivity) mContext).findViewById(R.id.detail_scroll_view);
        detailingScrollView.addEffects( MonsterfyEffectFactory.getEffects(index));

        updateEffectViews(index);

    }

    public void closeDetailView()
    {

    }

    /**
     * Creates an Effect by reflection through a public no-argument constructor; any failure (class
     * absent, no such constructor, not an Effect) is logged and null is returned.
     */
    Effect getEffectFromClassName (String path)
    {
        try
        {
            Class<?> classToImplement = Class.forName(path);
            Constructor<?> constructor = classToImplement.getConstructor();
            return (Effect) constructor.newInstance();
        } catch (Exception e)
        {
            Log.w("MonsterfyEffectFactory", "Implementation for Effect " + path + " not found or is not correct", e);
        }

        return null;
    }

    /**
     * Switches the monster: a null effect only hides the progress bar, and a mode equal to the
     * current one returns before sound or native events are stopped, so repeated taps on the
     * active button do nothing.
     */
    @Override
    public void setEffect(final Effect _effect)
    {

        if(_effect == null) {
            hideProgressBar();
            return;
        }

        final int em = _effect.getEffectMode(true);

        if (em == monster_effect)
            return;

        // Sound and running native events are stopped before either edit mode or a new monster is
        // set up, so nothing from the old effect keeps playing.
        SoundEffects.stopSound();


        final GL2JNILib gl = engine.getGl2jniLib();

        engine.getGl2jniLib().stopAllEvents();

        // Edit mode leaves monster_effect and the monster type unchanged, so leaving edit returns
        // to the same monster.
        if (em == EDIT)
        {
            prepareEditMode();
            return;
        }

        // Type and mode are updated before the native call; shouldDoAction arms the one-shot
        // reveal that handleRevealActions consumes later.
        ALAppController.currentMonsterType = em / 10;
        shouldDoAction = true;
        monster_effect = em;
        showProgressBar();
        // Applies the mode natively and then calls makeFatReq; isProcessing stays true until
        // postLoadingFace clears it.
        gl.applyMonsterfyEffect(em);
        gl.makeFatReq();

        isProcessing = true;


        // Cleared here and set again only inside the posted runnable when the mode is BRIDE, so no
        // tutorial from an earlier effect carries over.
        shouldShowTapTutorial = false;
        // Runs after setEffect returns, so the button selection happens after super.setEffect. The
        // checks compare exact modes, so other modes of those types get none of these starts.
        handler.post(new Runnable () {
            @Override
            public void run() {
                selectButtonAtIndex(em);

                if (GHOUL == em)
                {
                    gl.startMonsterfyEvent(MONSTERFY_EVENT_ELECTROCUTE);
                }
                else if (BRIDE == em)
                {
                    shouldShowTapTutorial = true;
                }
                else if (MEDUSA == em)
                {
                    gl.startMedusaStone();
                }
                ((NewPhotoActivity)mContext).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

        // The progress bar shown a few lines above is hidden in the same call, before the posted
        // runnables run.
        hideProgressBar();

        super.setEffect(_effect);

        // Content type comes from the monster type and content name from the exact mode, e.g.
        // GHOST1 401 gives "Ghost" and "ghost_yellow_eye_glow".
        ALAppController.currentContentType = getContentType(em);
        ALAppController.currentContentName = getContentName(em);
        handler.post(new Runnable () {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putString("content_type", ALAppController.currentContentType);
                params.putString("item_name", ALAppController.currentContentName);
            }
        });

    }

    // monster types are effect modes divided by ten
    String getContentType(int effectMode)
    {
        String contentType = "";
        switch (effectMode/10) {
            case ZOMBIE0 / 10:
            case ZOMBIE1 / 10:
            case ZOMBIE2 / 10:
                contentType = "Zombie";
                break;
            case WOLF / 10:
                contentType = "Werewolf";
                break;
            case VAMPIRE / 10:
                contentType = "Vampire";
                break;
            case GHOUL / 10:
                contentType = "Ghoul";
                break;
            case GHOST / 10:
                contentType = "Ghost";
                break;
            case PUPPET / 10:
                contentType = "Puppet";
                break;
            case DEVIL / 10:
                contentType = "Devil";
                break;
            case INSECT / 10:
                contentType = "Insect";
                break;
            case CYCLOPS / 10:
                contentType = "Cyclops";
                break;
            case BRIDE / 10:
                contentType = "Bride";
                break;
            case CLOWN / 10:
                contentType = "Clown";
                break;
            case DEMON / 10:
                contentType = "Demon";
                break;
            case MEDUSA / 10:
                contentType = "Medusa";
                break;
        }

        return contentType;
    }

    /**
     * Matches the exact mode, unlike getContentType, so each variant has its own name; any mode
     * without a case, EDIT included, gives the empty string.
     */
    String getContentName(int effectMode)
    {
        String contentName = "";
        switch (effectMode) {
            case ZOMBIE0:
                contentName = "zombie_arrow";
                break;
            case ZOMBIE1:
                contentName = "zombie_crowbar";
                break;
            case ZOMBIE2:
                contentName = "zombie_joker_mouth";
                break;
            case WOLF:
                contentName = "werewolf_scratched_nose";
                break;
            case WOLF2:
                contentName = "werewolf_ghost_eye";
                break;
            case WOLF4:
                contentName = "werewolf_hairy";
                break;
            case VAMPIRE:
                contentName = "vampire_pale_original";
                break;
            case GHOUL:
                contentName = "ghoul_head_bolt";
                break;
            case GHOST:
                contentName = "ghost_green_no_eyes";
                break;
            case GHOST1:
                contentName = "ghost_yellow_eye_glow";
                break;
            case GHOST2:
                contentName = "ghost_orange_skull";
                break;
            case PUPPET:
                contentName = "puppet_marionette";
                break;
            case DEVIL:
                contentName = "devil_short_tan_horns";
                break;
            case INSECT:
                contentName = "insect_orange_eye";
                break;
            case CYCLOPS:
                contentName = "cyclops_huge_iris";
                break;
            case CYCLOPS1:
                contentName = "cyclops_green_skin";
                break;
            case BRIDE:
                contentName = "bride_corpse";
                break;
            case DEMON:
                contentName = "demon_fire_eyes";
                break;
            case MEDUSA:
                contentName = "medusa_copper_snakes";
                break;
            case CLOWN:
                contentName = "clown_neon";
                break;
        }

        return contentName;
    }

    /**
     * Runs when the face has loaded: isProcessing is cleared half a second later, and the
     * per-monster starts from setEffect are repeated for the restored mode, without selecting a
     * button or changing window flags.
     */
    @Override
    public void postLoadingFace ()
    {
        // A new Handler here is tied to the calling thread's Looper, not to the shared static
        // handler.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                isProcessing = false;
            }
        }, 500);

        handler.post(new Runnable ()
        {
            @Override
            public void run()
            {
                // The library is fetched inside the runnable, so it is read when the post runs
                // rather than when postLoadingFace is called.
                GL2JNILib gl = engine.getGl2jniLib();

                if (monster_effect == GHOUL)
                {
                    gl.startMonsterfyEvent(MONSTERFY_EVENT_ELECTROCUTE);
                }
                else if (monster_effect == BRIDE)
                {
                    shouldShowTapTutorial = true;
                }
                else if (monster_effect == MEDUSA)
                {
                    gl.startMedusaStone();
                }
            }
        });

    }

    /**
     * Marks both the button for the base class's current effect mode and the effect in the
     * picker's own selection state.
     */
    @Override
    public void setSelectedEffect()
    {
        selectButtonAtIndex(effect.getEffectMode(true));
        ((EffectsHorizontalScrollView)(((NewPhotoActivity)mContext).findViewById(R.id.effects_scroll_view))).setSelectedEffect(effect);
    }

    /**
     * The argument is an effect mode, not a child position: every selection marker is hidden, then
     * the marker is shown on the last child whose effect has that mode.
     */
    void selectButtonAtIndex(final int index)
    {
        LinearLayout view = ((EffectsHorizontalScrollView)(((NewPhotoActivity)mContext).findViewById(R.id.effects_scroll_view))).getContainer();
        if (view == null || view.getChildCount() <= 0)
            return;

        // If no child matches, selIndex stays 0 and the first child is marked.
        int i = 0, selIndex = 0;
        for (i=0; i<view.getChildCount(); i++)
        {
            EffectView eView = (EffectView)view.getChildAt(i);
            // Null children are skipped both when hiding markers and when matching.
            if (eView == null)
                continue;

            View selView = eView.findViewById(R.id.selectionView);
            selView.setVisibility(View.GONE);

            if (eView.getEffect().getEffectMode(true) == index)
                selIndex = i;
        }

        EffectView eView = (EffectView)view.getChildAt(selIndex);
        if (eView == null)
            return;

        View selView = eView.findViewById(R.id.selectionView);
        selView.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the effect of the last child in the picker; nothing happens when the container is
     * missing or empty.
     */
    @Override
    public void scrollToStore()
    {
        EffectsHorizontalScrollView scrollView = ((NewPhotoActivity)mContext).findViewById(R.id.effects_scroll_view);
        LinearLayout view = scrollView.getContainer();
        if (view == null || view.getChildCount() <= 0)
            return;

        EffectView eView = (EffectView)view.getChildAt(view.getChildCount()-1);

        scrollView.setSelectedEffect(eView.getEffect());
    }

    /**
     * Any touch down hides the tap tutorial image and cancels its animation.
     */
    @Override
    public void handleActionDown()
    {
        ImageView view = ((NewPhotoActivity)mContext).findViewById(R.id.tapTutorialImage);
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Fires at most once per setEffect, because the flag is cleared before scheduling; the reveal
     * starts one second later on the handler's thread, and an interrupted sleep skips the post so
     * no reveal plays.
     */
    @Override
    public void handleRevealActions()
    {
        if (shouldDoAction)
        {
            shouldDoAction = false;

            try {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            handler.post(new Runnable() {
                                public void run() {
                                   playRevealAnimation();
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            catch( Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the reveal by ALAppController.currentMonsterType, not by the exact mode; types
     * without a case play nothing.
     */
    void playRevealAnimation()
    {
        final GL2JNILib gl = engine.getGl2jniLib();
        switch (ALAppController.currentMonsterType) {
            // Zombie types wait another second on a new thread, so action 60 fires about two
            // seconds after handleRevealActions.
            case ZOMBIE0 / 10:
            case ZOMBIE1 / 10:
            case ZOMBIE2 / 10:
            {
                try {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                handler.post(new Runnable() {
                                    public void run() {
                                        engine.getGl2jniLib().makeAction(60);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The werewolf plays action 34 at once and action 20 four seconds later; an
            // interrupted sleep is only logged and the post still happens, just earlier.
            case WOLF / 10:
            {
                engine.getGl2jniLib().makeAction(34);
                try {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.post(new Runnable() {
                                public void run() {
                                    engine.getGl2jniLib().makeAction(20);
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Vampire runs action 19 now and action 20 one second later, both on the same library
            // reference captured at the method's start.
            case VAMPIRE / 10:
            {
                gl.makeAction(19);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gl.makeAction(20);
                    }
                },1000);
            }
            break;
            // The devil tongue starts one second after this call and stops at three seconds, so it
            // shows for about two seconds.
            case DEVIL / 10:
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gl.startDevilTongue();
                    }
                }, 1000);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gl.stopDevilTongue();
                    }
                }, 3000);
            }
            break;
            case PUPPET / 10:
            {
                gl.makeAction(56);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Restores effect and mode from the "effect" file under imageDirPath; setting
     * monster_effect_org to the same value makes didChangeEffect false until the mode changes.
     */
    @Override
    protected void readEffectFile()
    {
        MonsterfyEffectFile file = MonsterfyEffectFile.read(imageDirPath + "/effect");
        effect = file.effect;
        monster_effect = file.monster_effect;
        monster_effect_org = file.monster_effect;

        GL2JNILib gl = engine.getGl2jniLib();

        // The saved mode is applied natively right away, so engine must already exist once the
        // base constructor returns.
        gl.applyMonsterfyEffect(monster_effect);

        ALAppController.currentContentType = getContentType(monster_effect);
        ALAppController.currentContentName = getContentName(monster_effect);
    }
    /**
     * Always writes the current monster_effect beside the effect, so saving after setEffect
     * records the new mode.
     */
    @Override
    protected void saveEffect(Effect effect)
    {
        this.effect = effect;
        MonsterfyEffectFile file = new MonsterfyEffectFile(effect,this.monster_effect);
        file.writeFile(imageDirPath + "/effect");
    }
    @Override
    public void writeFiles()
    {
        writeFiles(bitmap, face);
    }
    /**
     * A mode change keeps returning true; an edit alone returns true once, because didEdit is
     * cleared on the way out.
     */
    @Override
    public boolean didChangeEffect()
    {
        if (monster_effect != monster_effect_org)
            return true;
        else if (didEdit)
        {
            didEdit = false;
            return true;
        }

        return false;
    }

    /**
     * Always refreshes the native thumbnail and rewrites the effect file, and reports true
     * whatever happened.
     */
    @Override
    public boolean updateThumbnailIfNeeded()
    {
        GL2JNILib gl = engine.getGl2jniLib();
        gl.updateThumbnail();

        saveEffect(effect);
        return true;
    }

    /**
     * Picks a video action for the current mode's type: list types draw uniformly, e.g. WOLF2 102
     * gives type 10, nextInt(5) returns 0 to 4, and index 3 yields 34; devil, puppet and ghost get
     * fixed actions, and unlisted types get 0.
     */
    @Override
    public int getRandomVideoAction()
    {
        int index = 0;
        int type = monster_effect / 10;
        Random rnd = new Random();

        int actions[];

        switch (type)
        {
            case ZOMBIE0 / 10:
            case ZOMBIE1 / 10:
            case ZOMBIE2 / 10:
            case GHOUL / 10:
            case INSECT / 10:
            case CYCLOPS / 10:
            case BRIDE / 10:
            case DEMON / 10:
                actions = zombie_video_actions;
                index = rnd.nextInt(actions.length);
                return actions[index];
            case VAMPIRE / 10:
            case MEDUSA / 10:
                actions = vampire_video_actions;
                index = rnd.nextInt(actions.length);
                return actions[index];
            case WOLF / 10:
                actions = wolf_video_actions;
                index = rnd.nextInt(actions.length);
                return actions[index];
            case CLOWN / 10:
                actions = clown_video_actions;
                index = rnd.nextInt(actions.length);
                return actions[index];
            case DEVIL / 10:
                return 91;
            case PUPPET / 10:
                return 92;
            case GHOST / 10:
                return 90;
            default:
                return 0;
        }
    }
    /**
     * Candidate actions per type; getVideoSoundPath maps each of these values to a sound file.
     */
    int[] zombie_video_actions = {56, 57, 58, 60, 64};
    int[] vampire_video_actions = {17, 18, 19, 21, 22};
    int[] wolf_video_actions = {20, 21, 22, 34, 35};
    int[] clown_video_actions = {82, 83};

    /**
     * Sets a default length of 6000 with no delay, then overrides the length for particular
     * actions; 64 changes only the length and keeps the default delay.
     */
    @Override
    protected void setCurrentVideoParameters(int action)
    {
        currentVideoLength = 6000;
        currentVideoDelay = 0;

        switch (action)
        {
            case 90:
                currentVideoLength = 5000;
                currentVideoDelay = 0;
                break;
            case 91:
                currentVideoLength = 3500;
                currentVideoDelay = 0;
                break;

            case 92:
                currentVideoLength = 12000;
                currentVideoDelay = 0;
                break;

            case 64:
                currentVideoLength = 10000;
                break;

            case 82:
                currentVideoLength = 5800;
                currentVideoDelay = 0;

                break;
            case 83:
                currentVideoLength = 6500;
                currentVideoDelay = 0;

                break;
            case 75:
                currentVideoLength = 21700;
                currentVideoDelay = 0;
                break;
            case 74:
                currentVideoLength = 19500;
                currentVideoDelay = 0;
                break;
            case 73:
                currentVideoLength = 20000;
                currentVideoDelay = 0;
                break;
            case 70:
                currentVideoLength = 12500;
                currentVideoDelay = 0;
                break;
            case 71:
                currentVideoLength = 12500;
                currentVideoDelay = 0;
                break;
            case 72:
                currentVideoLength = 12500;
                currentVideoDelay = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Builds the sound path in three passes on the type from ALAppController, where later passes
     * overwrite earlier ones: non-wolf, non-vampire types use the first table, all non-wolf types
     * then apply the vampire table, and all non-vampire types apply the wolf table.
     */
    @Override
    protected String getVideoSoundPath(int action)
    {
        String filename = "";
        int type = ALAppController.currentMonsterType;
        // Medusa shares the vampire sounds, matching getRandomVideoAction, which gives both types
        // the vampire action list.
        boolean isVampire = type == VAMPIRE / 10 || type == MEDUSA / 10;

        if (type != WOLF / 10)
        {
            if (!isVampire)
            {
                switch (action) {
                    case 0:
                        filename = "zombify_idle_video";
                        break;
                    case 56:
                        filename = "zombify_meat";
                        break;
                    case 57:
                        filename = "zombify_teeth";
                        break;
                    case 58:
                        filename = "zombify_tongue";
                        break;
                    case 60:
                        filename = "zombify_reveala";
                        break;
                    case 64:
                        filename = "zombify_frenzya";
                        break;
                    case 70:
                        filename = "zombify_gunshot_gun_video";
                        break;
                    case 71:
                        filename = "zombify_gunshot_shotgun_video";
                        break;
                    case 72:
                        filename = "zombify_gunshot_machinegun_video";
                        break;
                    case 73:
                        filename = "zombify_electrocution_video";
                        break;
                    case 74:
                        filename = "zombify_fire_video";
                        break;
                    case 75:
                        filename = "zombify_piranha_video";
                        break;
                    case 82:
                        filename = "monsterify_joker_laugh01";
                        break;
                    case 83:
                        filename = "monsterify_joker_laugh02";
                        break;
                    case 90:
                        filename = "monsterify_ghost_puke_video";
                        break;
                    case 91:
                        filename = "monsterify_devil_tongue_video";
                        break;
                    case 92:
                        filename = "monsterify_puppet_bite_video";
                        break;
                    default:
                        break;
                }
            }

            // For a zombie type, action 21 is set here to "growla22050m" and then overwritten by
            // the wolf table to "wolf_revealc22050m", since zombies are not vampire types.
            switch (action) {
                case 17:
                    filename = "reveala22050m";
                    break;
                case 18:
                    filename = "tongue22050m";
                    break;
                case 19:
                    filename = "flick_open22050m";
                    break;
                case 21:
                    filename = "growla22050m";
                    break;
                case 22:
                    filename = "growlb22050m";
                    break;
                default:
                    break;
            }
        }

        // A wolf type skips both earlier passes, so action 34 resolves to "wolf_growla22050m"; an
        // action with no match in any pass leaves filename empty and the path ends in
        // "videosound/.mp4".
        if (!isVampire)
        {
            switch (action) {
                case 20:
                    filename = "wolf_revealb22050m";
                    break;
                case 21:
                    filename = "wolf_revealc22050m";
                    break;
                case 22:
                    filename = "wolf_reveald22050m";
                    break;
                case 34:
                    filename = "wolf_growla22050m";
                    break;
                case 35:
                    filename = "wolf_growlb22050m";
                    break;
                default:
                    break;
            }
        }

        return DataManager.getBlazarPath() + "videosound/" + filename + ".mp4";
    }

    @Override
    public Bitmap getPixels(int x, int y, int width, int height, GL10 gl)
    {
        return GLSnapshotHelper.savePixels (x, y, width, height, gl);
    }


    /**
     * Stops the current sound and native events before the base class handles the tap.
     */
    @Override
    public void effectRadioButtonTapped ()
    {
        SoundEffects.stopSound();
        engine.getGl2jniLib().stopAllEvents();
        super.effectRadioButtonTapped();
    }

    /**
     * Shows the progress bar as soon as the view exists; setEffect and the base class hide it
     * later.
     */
    @Override
    public void onViewCreated()
    {
        showProgressBar();
    }

    /**
     * The native bite animation is stopped before the base class switches views.
     */
    @Override
    public void prepareToGoBackToScrollView()
    {
        engine.getGl2jniLib().stopBiteAnimation();
        super.prepareToGoBackToScrollView();
    }

    /**
     * Also called from setEffect when the mode is EDIT, so the bite animation stops before edit
     * mode starts.
     */
    @Override
    public void prepareEditMode ()
    {
        engine.getGl2jniLib().stopBiteAnimation();
        super.prepareEditMode();
    }

    @Override
    public void handlePanGesture (final MotionEvent event)
    {
        detector.onTouchEvent(event);
    }

    @Override
    public void handleRotationGesture (MotionEvent event)
    {
        rotateGestureDetector.onTouchEvent(event);
    }

    @Override
    public void handleScaleGesture (MotionEvent event)
    {
        scaleGestureDetector.onTouchEvent(event);
    }


    /**
     * Feeds events to the standard GestureDetector, then resets the native prop number when the
     * gesture ends; it always returns false whatever the base detector decided.
     */
    class PanGestureDetector extends GestureDetector
    {
        public PanGestureDetector (Context context, OnGestureListener listener)
        {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent (MotionEvent event)
        {
            super.onTouchEvent(event);

            GL2JNILib gl = engine.getGl2jniLib();

            // getAction includes pointer bits, so only the last finger lifting (ACTION_UP) or a
            // cancel matches; a secondary finger lifting reports ACTION_POINTER_UP and does not
            // reset.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    gl.setPropNumber(-1);
                    break;

            }
            return false;
        }
    }

    /**
     * Reports scrolls as handled without moving anything; the native reset happens in
     * PanGestureDetector.
     */
    class PanGestureListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onScroll (MotionEvent e1, MotionEvent e2, float dx, float dy)
        {
            return true;
        }
    }

    /**
     * Same end-of-gesture prop reset as the pan detector, wrapped around ScaleGestureDetector; a
     * null listener is passed through to the base constructor unchanged.
     */
    class CustomScaleGestureDetector extends ScaleGestureDetector
    {

        public CustomScaleGestureDetector (Context context, OnScaleGestureListener listener)
        {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent (MotionEvent event)
        {
            super.onTouchEvent(event);

            GL2JNILib gl = engine.getGl2jniLib();

            switch (event.getAction())
            {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    gl.setPropNumber(-1);
                    break;

            }
            return false;
        }
    }

    /**
     * Same reset wrapped around the app's RotateGestureDetector; rotation events reach the native
     * library only through this prop reset.
     */
    class CustomRotationGestureDetector extends RotateGestureDetector
    {

        public CustomRotationGestureDetector (OnRotateListener listener)
        {
            super(listener);
        }

        @Override
        public boolean onTouchEvent (MotionEvent event)
        {
            super.onTouchEvent(event);

            GL2JNILib gl = engine.getGl2jniLib();

            switch (event.getAction())
            {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    gl.setPropNumber(-1);
                    break;

            }
            return false;
        }
    }


}
