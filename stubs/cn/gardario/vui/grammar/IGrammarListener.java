/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.grammar;

public interface IGrammarListener {
}
