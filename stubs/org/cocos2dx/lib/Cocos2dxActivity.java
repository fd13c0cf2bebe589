// 替身: cocos2d-x 引擎不在本项目中, 这里只是一个让 Java 侧代码运行的普通 Activity, 不做任何引擎工作。
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Empty here, unlike cocos2d-x, where it loads native libraries and a GL view.
 */
public class Cocos2dxActivity extends Activity {
}
