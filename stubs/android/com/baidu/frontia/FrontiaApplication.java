// Stand-in for the push SDK's application base: nothing to set up here.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
