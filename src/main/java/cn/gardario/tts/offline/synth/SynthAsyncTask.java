/*
 * Runs an OfflineSynthCallback's process step on an AsyncTask background thread and hands the
 * result back on the UI thread. The owner's running flag is set before the run and cleared after
 * it. detach drops the callback so a late result is ignored.
 */
package cn.gardario.tts.offline.synth;

import android.os.AsyncTask;

import cn.gardario.tts.offline.OfflineLog;

class SynthAsyncTask
  extends AsyncTask<Object, Object, Object>
{
  final OfflineTtsPlayer owner;
  OfflineSynthCallback listener;
  
  public SynthAsyncTask(OfflineTtsPlayer owner, OfflineSynthCallback synthCallback)
  {
    this.owner = owner;
    listener = synthCallback;
  }
  
  public void detach()
  {
    listener = null;
  }
  
  @Override
  protected Object doInBackground(Object... args)
  {
    OfflineLog.d("USCAsyncTask:" + args);

    // The field is read once into a local, so a detach between the null check and the call cannot
    // make the call hit null.
    OfflineSynthCallback callback = listener;
    if (callback == null) {
      return null;
    }
    return callback.process(args);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    super.onPostExecute(result);

    // running is cleared even after detach, when no callback is told of the result.
    owner.running = false;
    if (listener != null) {
      listener.onProcessed(result);
    }
  }
  
  @Override
  protected void onPreExecute()
  {
    owner.running = true;
    super.onPreExecute();
  }
}
