/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.tts.offline.basic;

/** 旧包名下的同一个播放监听，ITTSControl.setTTSListener 收的是它的父接口。 */
public interface TTSPlayerListener extends cn.gardario.tts.offline.TTSPlayerListener {
}
