/*
 * Exposes RecognizerTalk's grammar handling through IGrammarOperate, passing each call straight to
 * a RecognizerTalk method or field.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.grammar.IGrammarListener;
import cn.gardario.vui.grammar.IGrammarOperate;

import java.util.ArrayList;
import java.util.HashMap;

class GrammarOperateAdapter
  implements IGrammarOperate
{
  final RecognizerTalk recognizerTalk;
  
  GrammarOperateAdapter(RecognizerTalk recognizerTalk)
  {
    this.recognizerTalk = recognizerTalk;
  }

  @Override
  public ArrayList getAllTags()
  {
    // Returns null rather than an empty list when no grammar structure is present.
    if (recognizerTalk.mGrammarStruct != null)
      return recognizerTalk.mGrammarStruct.getAllTags();
    return null;
  }

  @Override
  public void resetModel(String filePath, String content)
  {
    recognizerTalk.resetGrammarModel(filePath, content);
  }

  @Override
  public void setCustomUserData(boolean mtUser, HashMap customData)
  {
    recognizerTalk.setCustomUserData2(mtUser, customData);
  }

  @Override
  public void setGrammarListener(Object grammarListener)
  {
    // The untyped argument is cast to IGrammarListener, so an object of any other type throws
    // ClassCastException, while null is stored as is.
    recognizerTalk.mGrammarListener = ((IGrammarListener)grammarListener);
  }

  @Override
  public void setModel(ArrayList arrayIndex)
  {
    recognizerTalk.setGrammarModel(arrayIndex);
  }
}
