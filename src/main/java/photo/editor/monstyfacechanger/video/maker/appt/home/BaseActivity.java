package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's photo screens. Subclasses use the framework fragment manager and may
 * request window features right after super.onCreate, before any content is set.
 */
public class BaseActivity extends AppCompatActivity {
}
