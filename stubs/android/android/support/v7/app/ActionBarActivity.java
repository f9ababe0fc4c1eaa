// Stand-in for appcompat's ActionBarActivity, which no registry serves any more: a plain Activity,
// so the screens that extend it use the framework action bar of their Holo theme.
package android.support.v7.app;

import android.app.Activity;

/**
 * No getSupportActionBar or fragment support, unlike appcompat's ActionBarActivity.
 */
public class ActionBarActivity extends Activity {
}
