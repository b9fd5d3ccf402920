/*
 * Pins AudioSorter.sortTracks against a five-song fixture, one test per sort code: 1 groups by
 * album, 2 sorts by artist, 4 groups by type, -1 keeps the input order, and any other code returns
 * an empty list. song builds an entity with one type flag set from a kind number, and titles maps
 * the results back to titles for a compact comparison.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.ringtonecutter.entity.AudioEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioSorterTest {

    static AudioEntity song(String title, String artist, String album, int kind) {
        AudioEntity entity = new AudioEntity();
        entity.setTitle(title);
        entity.setArtist(artist);
        entity.setAlbum(album);
        // kind: 1 ringtone, 2 notification, 3 alarm, 0 music
        entity.setIsRingtone(kind == 1 ? 1 : 0);
        entity.setIsNotification(kind == 2 ? 1 : 0);
        entity.setIsAlarm(kind == 3 ? 1 : 0);
        return entity;
    }

    static List<String> titles(List<?> list) {
        List<String> titles = new ArrayList<>();
        for (Object entity : list) {
            titles.add(((AudioEntity) entity).getTitle());
        }
        return titles;
    }

    /**
     * The fixture covers a null and an empty album, a null artist, mixed-case artists and each
     * type flag, in an order that none of the sorts keeps.
     */
    private final List<AudioEntity> songs = new ArrayList<>(List.of(
            song("d", "bob", "B", 0), song("c", null, "A", 3), song("b", "Amy", null, 1),
            song("a", "carl", "B", 2), song("e", "ann", "", 1)));

    @Test
    public void albumsGroupInAlbumOrderAndDropSongsWithoutAnAlbum() {
        // c is on album A, while d and a share B; b (null album) and e (empty album) are dropped.
        // Inside B, d stays ahead of a as in the input, not by title.
        assertEquals(List.of("c", "d", "a"), titles(AudioSorter.sortTracks(1, songs)));
    }

    @Test
    public void aSongWithoutAnAlbumBetweenTwoAlbumsLeavesThemInOrder() {
        List<AudioEntity> mixed = List.of(song("p", null, "P", 0), song("n", null, null, 0), song("a", null, "A", 0));
        // The song without an album is dropped, and A still comes before P.
        assertEquals(List.of("a", "p"), titles(AudioSorter.sortTracks(1, mixed)));
    }

    @Test
    public void artistsSortIgnoringCaseWithUnknownArtistsLast() {
        // The order ignores case: Amy, ann, bob, carl, then c, whose artist is null, last.
        assertEquals(List.of("b", "e", "d", "a", "c"), titles(AudioSorter.sortTracks(2, songs)));
    }

    @Test
    public void typesGroupRingtonesNotificationsAlarmsThenMusicEachByTitle() {
        // Ringtones b and e come first, then notification a, alarm c and music d.
        assertEquals(List.of("b", "e", "a", "c", "d"), titles(AudioSorter.sortTracks(4, songs)));
    }

    @Test
    public void minusOneKeepsTheOrderAndAnUnknownSortGivesNothing() {
        assertEquals(List.of("d", "c", "b", "a", "e"), titles(AudioSorter.sortTracks(-1, songs)));
        // An unknown sort code returns an empty list, not the input.
        assertTrue(AudioSorter.sortTracks(9, songs).isEmpty());
    }
}
