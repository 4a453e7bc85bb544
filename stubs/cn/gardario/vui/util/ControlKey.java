/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.util;

public enum ControlKey {
	Back, Up, Down, Left, Right, Center, Home, Menu
}
