/*
 * Checks that AudioGroupManager groups songs by parent folder and orders the groups by folder
 * name, ignoring case, through load, addEntity and removeEntity on the shared instance. groups
 * renders each group as path=count.
 */
package app.media.store;

import static org.junit.Assert.assertEquals;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.prisario.ringtonecutter.entity.FolderEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioGroupManagerTest {

    static AudioEntity song(int id, String path) {
        AudioEntity entity = new AudioEntity();
        entity.setId(id);
        entity.setPath(path);
        return entity;
    }

    static List<String> groups() {
        List<String> groups = new ArrayList<>();
        for (Object group : AudioGroupManager.getInstance().getGroups()) {
            FolderEntity folder = (FolderEntity) group;
            groups.add(folder.getFolderPath() + "=" + folder.getItems().size());
        }
        return groups;
    }

    @Test
    public void songsGroupByTheirFolderAndGroupsSortByFolderName() {
        AudioGroupManager manager = AudioGroupManager.getInstance();
        manager.load(List.of(song(1, "/s/Music/arrow.mp3"), song(2, "/s/alarms/zed.mp3"),
                song(3, "/s/Music/zz.mp3")), true);
        // alarms sorts before Music, so the order ignores case; arrow and zz share /s/Music.
        assertEquals(List.of("/s/alarms=1", "/s/Music=2"), groups());

        manager.addEntity(song(4, "/s/Beats/zzz.mp3"));
        manager.addEntity(song(5, "/s/Music/b.mp3"));
        // A song in a new folder makes a group in its sorted place; a song in an existing folder
        // grows that group.
        assertEquals(List.of("/s/alarms=1", "/s/Beats=1", "/s/Music=3"), groups());

        manager.removeEntity(song(2, "/s/alarms/zed.mp3"), true);
        // Removing a folder's only song leaves its group in place, now empty.
        assertEquals(List.of("/s/alarms=0", "/s/Beats=1", "/s/Music=3"), groups());
    }
}
