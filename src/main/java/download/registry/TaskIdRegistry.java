package download.registry;

import android.util.SparseArray;

import com.liulishuo.okdownload.DownloadTask;

import java.util.HashMap;

/**
 * Keeps a two-way map between a task's key and an integer id, so an entry can be found from the
 * task or removed by id alone.
 */
public class TaskIdRegistry {

    public final HashMap<String, Integer> keyToId;
    public final SparseArray<String> idToKey;

    public TaskIdRegistry() {
        this(new HashMap<>(), new SparseArray<>());
    }

    /**
     * Writes both maps together so that removeById can recover the key from the id.
     */
    public void store(DownloadTask task, int id) {
        String key = keyOf(task);
        // An id the task was stored under before is dropped, so removing it later keeps the new one.
        Integer oldId = keyToId.put(key, id);
        if (oldId != null) {
            idToKey.remove(oldId);
        }
        idToKey.put(id, key);
    }

    // The key is built by concatenating three of the task's properties.
    public String keyOf(DownloadTask task) {
        return task.getUrl() + task.getUri() + task.getFilename();
    }

    public Integer find(DownloadTask task) {
        return keyToId.get(keyOf(task));
    }

    /**
     * Unknown ids are ignored. A known id loses its entry in both maps.
     */
    public void removeById(int id) {
        String key = idToKey.get(id);
        if (key != null) {
            keyToId.remove(key);
            idToKey.remove(id);
        }
    }

    public TaskIdRegistry(HashMap<String, Integer> keyToId, SparseArray<String> idToKey) {
        this.keyToId = keyToId;
        this.idToKey = idToKey;
    }
}
