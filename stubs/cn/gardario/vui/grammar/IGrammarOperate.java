/* Stand-in for the outside speech engine SDK (cn.gardario), written from the app's callers. */
package cn.gardario.vui.grammar;

import java.util.ArrayList;
import java.util.HashMap;

public interface IGrammarOperate {
	ArrayList getAllTags();

	void resetModel(String filePath, String content);

	void setCustomUserData(boolean mtUser, HashMap customData);

	void setGrammarListener(Object grammarListener);

	void setModel(ArrayList arrayIndex);
}
