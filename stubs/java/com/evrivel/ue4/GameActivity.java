// Stand-in for the Unreal Engine 4 game's Android activity, which the engine provides: a plain Activity.
package com.evrivel.ue4;

import android.app.Activity;

public class GameActivity extends Activity {
}
