/*
 * Builds a fixed catalog of profile options in six ordered sets, indexes every option by an
 * integer key, and moves option values to and from a ProfileState. The constructor builds the sets
 * once, and buildProfileSets also fills the key map used by getOptionByKey. push loads stored
 * values into each option and pull writes the values of ready options back; up and down are passed
 * on to every option. changeValue and changeIndex set one option, found by key at or after a
 * starting set, then let later options that receive refreshes update, returning whether any did.
 */
package com.calvotix.mobilevrstation.profile;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.profile.attributes.AbstractAttribute;
import com.calvotix.mobilevrstation.profile.options.AbstractListOption;
import com.calvotix.mobilevrstation.profile.options.AbstractOption;
import com.calvotix.mobilevrstation.profile.options.FavoritePresetListOption;
import com.calvotix.mobilevrstation.profile.options.GeneralListOption;
import com.calvotix.mobilevrstation.profile.options.ListOptionValue;
import com.calvotix.mobilevrstation.profile.options.PresetListOption;
import com.calvotix.mobilevrstation.profile.options.YesNoOption;

import java.util.List;
import java.util.Map;

/**
 * Every method below works on the same sets list and option map built during construction.
 */
public class ProfileController {

    /**
     * Option keys are shared by the option constructors, optionMap, ProfileState lookups and the
     * changeValue and changeIndex searches. Each option placed in a set needs a distinct key,
     * because optionMap keeps only the last option put under a key and the searches act on the
     * first one found.
     */
    public static final int KEY_UI_SHOW = 10;
    public static final int KEY_UI_CONTENT = 11;
    public static final int KEY_UI_NAV = 12;
    public static final int KEY_UI_MOVE = 13;
    public static final int KEY_UI_SWITCH = 14;
    public static final int KEY_UI_SPEED = 15;
    public static final int KEY_UI_TIMER = 16;
    public static final int KEY_UI_SHUFFLE = 17;
    public static final int KEY_PLAY_HIDEONPLAY = 18;
    public static final int KEY_UI_3D_COMFORT = 19;
    public static final int KEY_CURSOR_TYPE = 20;
    public static final int KEY_UI_PLAYBACK = 21;
    public static final int KEY_CURSOR_QUALITY = 23;
    public static final int KEY_UI_VIEW_ANGLE = 24;
    public static final int KEY_UI_PLAYER_POSITION = 25;
    public static final int KEY_UI_CONTENT_MODE = 26;
    public static final int KEY_UI_BACKGROUND_MODE = 27;
    public static final int KEY_PLAY_FINISHED = 28;
    public static final int KEY_PLAY_EYE_MODE = 29;
    public static final int KEY_UI_PLAYER_VISIBILITY = 30;
    public static final int KEY_UI_HELP = 31;
    public static final int KEY_GRAPHICS_QUALITY = 32;

    /**
     * Theater keys sit in their own block, above the preset range.
     */
    public static final int KEY_THEATER_QUALITY = 200;
    public static final int KEY_THEATER_DELAY = 201;
    public static final int KEY_THEATER_SPEED = 202;
    public static final int KEY_THEATER_BRIGHTNESS = 203;

    // Android Settings
    public static final int KEY_DEVICE_CLICK = 300;
    public static final int KEY_DEVICE_SS = 301;

    // Playback settings
    public static final int KEY_PLAY_PLAYER = 37;

    /**
     * Filled as a side effect of buildProfileSets. As a field initializer it is created before the
     * constructor body runs, so the constructor's call to buildProfileSets finds it non-null.
     */
    private final Map<Integer, AbstractOption> optionMap = Maps.newHashMap();

    /**
     * Ordered sets. A position in this list is the startPosition that changeValue and changeIndex
     * take.
     */
    private final ImmutableList<ProfileSet> sets;

    public ProfileController(boolean oldMediaPlayerSupport) {
        // buildProfileSets both returns the sets and fills optionMap, so after construction both
        // hold the same option objects.
        this.sets = ImmutableList.copyOf(buildProfileSets(oldMediaPlayerSupport));
    }

    /**
     * Builds six sets in display order: UI, device, playback, cursor and graphics, theater, and
     * presets. That order matters to changeValue and changeIndex, which only look at sets from a
     * start position onward. Each call creates new option objects and rebuilds optionMap from
     * them, so getOptionByKey returns the objects from the latest call.
     */
    public List<ProfileSet> buildProfileSets(boolean oldMediaPlayerSupport) {

        List<ProfileSet> list = Lists.newArrayList();
        // One working list serves every set: it is cleared, filled with that set's options, then
        // passed to the ProfileSet constructor.
        List<AbstractOption> options = Lists.newArrayList();

        options.clear();
        options.add(new YesNoOption(KEY_UI_SHOW, true, R.string.option_ui_show, R.string.option_pby_plane_2d_info, false));
        options.add(new YesNoOption(KEY_UI_CONTENT, true, R.string.option_ui_content, R.string.option_pby_plane_2d_info, false, R.mipmap.wizard_icon_content_on, R.mipmap.wizard_icon_content_off));
        options.add(new YesNoOption(KEY_UI_NAV, true, R.string.option_ui_nav, R.string.option_pby_plane_2d_info, false, R.mipmap.wizard_icon_nav_on, R.mipmap.wizard_icon_nav_off));
        options.add(new YesNoOption(KEY_UI_HELP, true, R.string.option_ui_help, R.string.option_pby_plane_2d_info, false, R.mipmap.wizard_icon_yes, R.mipmap.wizard_icon_no));
        options.add(new YesNoOption(KEY_UI_SPEED, false, R.string.option_ui_speed, R.string.option_pby_plane_2d_info, false, R.mipmap.wizard_icon_slow_on, R.mipmap.wizard_icon_slow_off));
        options.add(new YesNoOption(KEY_UI_PLAYBACK, true, R.string.option_ui_playback, R.string.option_pby_plane_2d_info, false, R.mipmap.wizard_icon_play_on, R.mipmap.wizard_icon_play_off));
        options.add(new YesNoOption(KEY_UI_3D_COMFORT, true, R.string.option_ui_3dcomfort, R.string.option_pby_plane_2d_info, false));
        // Entries run from +90 down to -90, so list order is not numeric order. The second
        // argument, 0, equals the value of the fourth entry, Standard.
        options.add(new GeneralListOption(KEY_UI_VIEW_ANGLE, 0, R.string.option_ui_view_angle, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(90, "+90: Ceiling", R.mipmap.tile_angle_3),
                new ListOptionValue(45, "+45: High", R.mipmap.tile_angle_2),
                new ListOptionValue(30, "+30: Raised", R.mipmap.tile_angle_1),
                new ListOptionValue(0, "0: Standard", R.mipmap.tile_angle_0),
                new ListOptionValue(-30, "-30: On Desk", R.mipmap.tile_angle_4),
                new ListOptionValue(-45, "-45: Lower", R.mipmap.tile_angle_5),
                new ListOptionValue(-90, "-90: Floor", R.mipmap.tile_angle_6)
        )
        ));

        // Same descending layout, with seven steps from +3 to -3. Every entry shares one icon, so
        // only the label tells them apart.
        options.add(new GeneralListOption(KEY_UI_PLAYER_POSITION, 3, R.string.option_ui_player_pos, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(3, "+3: High", R.mipmap.wizard_icon_location),
                new ListOptionValue(2, "+2", R.mipmap.wizard_icon_location),
                new ListOptionValue(1, "+1", R.mipmap.wizard_icon_location),
                new ListOptionValue(0, "0: Middle", R.mipmap.wizard_icon_location),
                new ListOptionValue(-1, "-1", R.mipmap.wizard_icon_location),
                new ListOptionValue(-2, "-2", R.mipmap.wizard_icon_location),
                new ListOptionValue(-3, "-3: Low", R.mipmap.wizard_icon_location)
        )
        ));

        // Values are percentages that skip steps: 0, 5, 10, 20.
        options.add(new GeneralListOption(KEY_UI_PLAYER_VISIBILITY, 0, R.string.option_ui_player_vis, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(0,"Invisible", R.mipmap.preset_hidden_off),
                new ListOptionValue(5,"5% Visible", R.mipmap.preset_hidden_5),
                new ListOptionValue(10,"10% Visible", R.mipmap.preset_hidden_10),
                new ListOptionValue(20,"20% Visible", R.mipmap.preset_hidden_20)
        ))
        );

        // Content mode and background mode (next option) offer the same three values, 0 to 2, with
        // matching labels and icons.
        options.add(new GeneralListOption(KEY_UI_CONTENT_MODE, 0, R.string.option_ui_cont_mode, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(0, "Standard (Left/Right)", R.mipmap.preset_content_standard),
                new ListOptionValue(1, "Flipped (Right/Left)", R.mipmap.preset_content_reverse),
                new ListOptionValue(2, "Force 2D (Left/Left)", R.mipmap.preset_content_2d)
        )));
        options.add(new GeneralListOption(KEY_UI_BACKGROUND_MODE, 0, R.string.option_ui_back_mode, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(0, "Standard (Left/Right)", R.mipmap.preset_content_standard),
                new ListOptionValue(1, "Flipped (Right/Left)", R.mipmap.preset_content_reverse),
                new ListOptionValue(2, "Force 2D (Left/Left)", R.mipmap.preset_content_2d)
        )));
        // Set 0, the one reached first when changeValue or changeIndex is called with
        // startPosition 0.
        list.add(new ProfileSet(R.string.option_ui_title, R.mipmap.tile_icon_configure, options));


        options.clear();
        options.add(new GeneralListOption(KEY_DEVICE_CLICK, 0, R.string.option_device_click_mode, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(0, "Screen Tap", R.mipmap.wizard_icon_touch),
                new ListOptionValue(1, "Hover", R.mipmap.wizard_icon_eye_down2)
        )));

        list.add(new ProfileSet(R.string.option_device_title, R.mipmap.tile_icon_device, options));

        options.clear();
        options.add(new GeneralListOption(KEY_PLAY_FINISHED, 0, R.string.option_ui_on_finished, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(0, "Repeat", R.mipmap.preset_profile_repeat),
                new ListOptionValue(1, "Stop", R.mipmap.preset_profile_stop),
                new ListOptionValue(2, "Next", R.mipmap.preset_profile_next)
        )));
        // The second argument follows the constructor flag: true gives 1, the MediaPlayer (Old)
        // entry, and false gives 0, the ExoPlayer entry.
        options.add(new GeneralListOption(KEY_PLAY_PLAYER, oldMediaPlayerSupport ? 1 : 0, R.string.option_ui_player, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(0, "ExoPlayer", R.mipmap.wizard_icon_yes),
                new ListOptionValue(1, "MediaPlayer (Old)", R.mipmap.wizard_icon_no)
        )));
        options.add(new YesNoOption(KEY_PLAY_HIDEONPLAY, true, R.string.option_ui_hideonplay, R.string.option_pby_plane_2d_info, false));
        // Values are not contiguous: after 5 the next value is 8, so a value cannot be taken as
        // the entry's position in the list. The second argument, 4, matches Touch to resume.
        options.add(new GeneralListOption(KEY_PLAY_EYE_MODE, 4, R.string.option_ui_eye_mode, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(0, "Eye On Floor", R.mipmap.wizard_icon_eye_down),
                new ListOptionValue(1, "Eye On Floor 2", R.mipmap.wizard_icon_eye_down2),
                new ListOptionValue(2, "Eye On Ceiling", R.mipmap.wizard_icon_eye_up),
                new ListOptionValue(3, "Eye On Ceiling 2", R.mipmap.wizard_icon_eye_up2),
                new ListOptionValue(4, "Touch to resume", R.mipmap.wizard_icon_touch_track),
                new ListOptionValue(5, "No tracking", R.mipmap.wizard_icon_touch_notrack),
                new ListOptionValue(8, "Lock tracking (Touch to resume)", R.mipmap.wizard_icon_eye_pause)
        )));
        list.add(new ProfileSet(R.string.option_play_title, R.mipmap.tile_action_controls, options));

        options.clear();
        options.add(new GeneralListOption(KEY_CURSOR_TYPE, 5, R.string.option_icon_cursor, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(0, "X", R.mipmap.preset_profile_cursor_0),
                new ListOptionValue(1, "Circle", R.mipmap.preset_profile_cursor_1),
                new ListOptionValue(2, "Classic", R.mipmap.preset_profile_cursor_2),
                new ListOptionValue(3, "Checker", R.mipmap.preset_profile_cursor_3),
                new ListOptionValue(4, "Red", R.mipmap.preset_profile_cursor_4),
                new ListOptionValue(5, "Blue Dot", R.mipmap.preset_profile_cursor_5)
        )
        ));
        // Entries are listed from 2 down to 0, the reverse of their values.
        options.add(new GeneralListOption(KEY_CURSOR_QUALITY, 2, R.string.option_icon_quality, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(2, "High", R.mipmap.wizard_icon_up),
                new ListOptionValue(1, "Medium", R.mipmap.wizard_icon_right),
                new ListOptionValue(0, "Low", R.mipmap.wizard_icon_down)
        )
        ));
        // Values are the square sizes shown in the labels, doubling from 512 to 4096. The second
        // argument, 4096, matches the last entry.
        options.add(new GeneralListOption(KEY_GRAPHICS_QUALITY, 4096, R.string.option_graphics_quality, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(512, "512x512", R.mipmap.wizard_icon_dist_1),
                new ListOptionValue(1024, "1024x1024", R.mipmap.wizard_icon_dist_2),
                new ListOptionValue(2048, "2048x2048", R.mipmap.wizard_icon_dist_3),
                new ListOptionValue(4096, "4096x4096", R.mipmap.wizard_icon_dist_5)
        )
        ));
        list.add(new ProfileSet(R.string.option_icon_title, R.mipmap.preset_profile_cursor_2, options));

        options.clear();
        options.add(new YesNoOption(KEY_THEATER_QUALITY, true, R.string.option_theater_quality, R.string.option_pby_plane_2d_info, false));
        // Delay and speed (next option) use the same seven values, 1 to 25, labelled in seconds.
        // Both take 1 as their second argument.
        options.add(new GeneralListOption(KEY_THEATER_DELAY, 1, R.string.option_theater_delay, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(1, "1s", R.mipmap.wizard_icon_time_3),
                new ListOptionValue(2, "2s", R.mipmap.wizard_icon_time_3),
                new ListOptionValue(5, "5s", R.mipmap.wizard_icon_time_5),
                new ListOptionValue(10, "10s", R.mipmap.wizard_icon_time_10),
                new ListOptionValue(15, "15s", R.mipmap.wizard_icon_time_15),
                new ListOptionValue(20, "20s", R.mipmap.wizard_icon_time_20),
                new ListOptionValue(25, "25s", R.mipmap.wizard_icon_time_25)
        )
        ));
        options.add(new GeneralListOption(KEY_THEATER_SPEED, 1, R.string.option_theater_speed, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(1, "1s", R.mipmap.wizard_icon_time_3),
                new ListOptionValue(2, "2s", R.mipmap.wizard_icon_time_3),
                new ListOptionValue(5, "5s", R.mipmap.wizard_icon_time_5),
                new ListOptionValue(10, "10s", R.mipmap.wizard_icon_time_10),
                new ListOptionValue(15, "15s", R.mipmap.wizard_icon_time_15),
                new ListOptionValue(20, "20s", R.mipmap.wizard_icon_time_20),
                new ListOptionValue(25, "25s", R.mipmap.wizard_icon_time_25)
        )
        ));
        // Nine steps from 100 down to 20, falling by 10 each time. The second argument, 100,
        // matches the first entry.
        options.add(new GeneralListOption(KEY_THEATER_BRIGHTNESS, 100, R.string.option_theater_brightness, R.string.option_pby_plane_2d_info, false, ImmutableList.of(
                new ListOptionValue(100, "100% - Standard", R.mipmap.wizard_bright_100),
                new ListOptionValue(90, "90%", R.mipmap.wizard_bright_90),
                new ListOptionValue(80, "80% - Dark", R.mipmap.wizard_bright_80),
                new ListOptionValue(70, "70%", R.mipmap.wizard_bright_70),
                new ListOptionValue(60, "60%", R.mipmap.wizard_bright_60),
                new ListOptionValue(50, "50% - Darker", R.mipmap.wizard_bright_50),
                new ListOptionValue(40, "40%", R.mipmap.wizard_bright_40),
                new ListOptionValue(30, "30%", R.mipmap.wizard_bright_30),
                new ListOptionValue(20, "20% - Darkest", R.mipmap.wizard_bright_20)
                )
        ));
        list.add(new ProfileSet(R.string.option_theater_title, R.mipmap.tile_icon_theater, options));

        options.clear();
        // Built with no arguments, so this option's key is set inside its own class.
        options.add(new FavoritePresetListOption());
        // Preset options use keys 100 to 118 in the same key space as the constants above, so no
        // constant above may take a number in that range.
        options.add(new PresetListOption(PresetListOption.FLAT_2D, R.string.option_pby_plane_2d, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_2d));
        options.add(new PresetListOption(PresetListOption.FLAT_LR, R.string.option_pby_plane_lr, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_sbs));
        options.add(new PresetListOption(PresetListOption.FLAT_RL, R.string.option_pby_plane_rl, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_rl));
        options.add(new PresetListOption(PresetListOption.FLAT_TB, R.string.option_pby_plane_tb, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_ovr));
        options.add(new PresetListOption(PresetListOption.SPHERE_2D, R.string.option_pby_sphere_2d, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_360));
        options.add(new PresetListOption(PresetListOption.SPHERE_LR, R.string.option_pby_sphere_lr, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_360sbs));
        options.add(new PresetListOption(PresetListOption.SPHERE_TB, R.string.option_pby_sphere_tb, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_360ovr));
        options.add(new PresetListOption(PresetListOption.TFD_2D, R.string.option_pby_topfulldome_2d, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_fdtop));
        options.add(new PresetListOption(PresetListOption.TFD_LR, R.string.option_pby_topfulldome_lr, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_fdsbstop));
        options.add(new PresetListOption(PresetListOption.TFD_TB, R.string.option_pby_topfulldome_tb, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_fdovrtop));
        options.add(new PresetListOption(PresetListOption.FFD_2D, R.string.option_pby_fulldome_2d, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_fd));
        options.add(new PresetListOption(PresetListOption.FFD_LR, R.string.option_pby_fulldome_lr, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_fdsbs));
        options.add(new PresetListOption(PresetListOption.FFD_TB, R.string.option_pby_fulldome_tb, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_fdovr));
        options.add(new PresetListOption(PresetListOption.DOME_2D, R.string.option_pby_dome_2d, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_180));
        options.add(new PresetListOption(PresetListOption.DOME_LR, R.string.option_pby_dome_lr, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_180sbs));
        options.add(new PresetListOption(PresetListOption.DOME_TB, R.string.option_pby_dome_tb, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_180ovr));
        options.add(new PresetListOption(PresetListOption.VIDEO, R.string.option_pby_plane_tb, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_video));
        options.add(new PresetListOption(PresetListOption.PHOTO, R.string.option_pby_plane_tb, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_photo));
        options.add(new PresetListOption(PresetListOption.PANORAMA, R.string.option_pby_plane_tb, R.string.option_pby_plane_2d_info, R.mipmap.tile_type_pano));

        // Set 5, the last one, so a refresh started in any earlier set can reach it if it receives
        // refreshes.
        list.add(new ProfileSet(R.string.option_pby_title, R.mipmap.tile_action_playbacktype, options));


        // Clearing first drops options from any earlier call, so the map matches only the sets
        // built here.
        optionMap.clear();

        for (ProfileSet set : list) {
            for (AbstractOption item : set.getOptions()) {
                // A later option with the same key replaces an earlier one here.
                optionMap.put(item.getKey(), item);
            }
        }

        return list;
    }

    /**
     * Returns the immutable copy taken in the constructor, so callers cannot add or remove sets
     * through it.
     */
    public ImmutableList<ProfileSet> getSets() {
        return sets;
    }

    /**
     * Looks up the map filled by buildProfileSets. A key that no built option uses gives null, as
     * HashMap.get does for a missing key.
     */
    public AbstractOption getOptionByKey(int key) {
        return optionMap.get(key);
    }

    /**
     * Walks every option in set order and gives it the state's value under its key, together with
     * force. What loading does with an absent value, or with force, is up to each option.
     */
    public void push(ProfileState profileState, boolean force) {
        for (ProfileSet set: sets) {
            for (AbstractOption option: set.getOptions()) {
                option.loadAttributeValue(profileState.getValue(option.getKey()), force);
            }
        }
    }

    public void pull(ProfileState profileState) {
        // Clearing first means the state afterwards holds only what this pass writes. An option
        // that is not ready, or that returns null, leaves no entry rather than keeping an older
        // one.
        profileState.clear();
        for (ProfileSet set: sets) {
            for (AbstractOption option: set.getOptions()) {
                if (option.isReady()) {
                    AbstractAttribute value = option.getPersistAttributeValue();
                    if (value != null) {
                        profileState.setValue(option.getKey(), value);
                    }
                }
            }
        }
    }

    /**
     * Passes up to every option in set and list order, with no readiness check. down below mirrors
     * this.
     */
    public void up() {
        for (ProfileSet set: sets) {
            for (AbstractOption option: set.getOptions()) {
                option.up();
            }
        }
    }

    public void down() {
        for (ProfileSet set: sets) {
            for (AbstractOption option: set.getOptions()) {
                option.down();
            }
        }
    }

    // Sets the option's value, then refreshes the following options that receive refreshes
    public boolean changeValue(int startPosition, int key, AbstractAttribute attribute) {
        // A start outside 0 to sets.size() - 1 changes nothing and returns false. Sets before
        // startPosition are never searched, so a key that lives in an earlier set is not found and
        // the call returns false.
        if (startPosition < 0 || startPosition >= sets.size()) {
            return false;
        }
        // refreshed becomes true once any option is refreshed and is the result. triggeredRefresh
        // marks that the keyed option was found and asks for a refresh.
        boolean refreshed = false;
        boolean triggeredRefresh = false;
        for (int setPosition = startPosition; setPosition < sets.size(); setPosition++) {
            final ProfileSet set = sets.get(setPosition);
            // Before the key is found every set is searched; afterwards a set is entered only if
            // it receives refreshes. The set holding the key was entered before the flag changed,
            // so its later options are checked one by one without this set-level test.
            if (!triggeredRefresh || set.isReceiveRefresh()) {
                for (int i = 0; i < set.getOptions().size(); i++) {
                    final AbstractOption option = set.getOptions().get(i);
                    // Until the key is found, options are only compared, never refreshed. Options
                    // ahead of the keyed one, even in the same set, are left alone.
                    if (!triggeredRefresh) {
                        // Only the first match from startPosition is set. After that, a later
                        // option with the same key would be handled as a refresh receiver.
                        if (option.getKey() == key) {
                            option.setValue(attribute);
                            if (option.isTriggersRefresh()) {
                                triggeredRefresh = true;
                            } else {
                                // Returns false even though the value was just set, so false does
                                // not mean nothing changed.
                                return false;
                            }
                        }
                    } else if (option.isReceiveRefresh()) {
                        // Example: the key is found at option 2 of set 0, and that option triggers
                        // refresh. Options 3 onward in set 0 that receive refreshes are updated;
                        // set 1 is then skipped unless it receives refreshes.
                        option.updateTrigered();
                        refreshed = true;
                    }
                }
            }
        }
        // True only if the key was found, it triggers refresh, and at least one later option was
        // refreshed. A key that is never found returns false after every set from startPosition
        // has been scanned.
        return refreshed;
    }

    // Selects the list option's index, then refreshes the following list options that receive refreshes
    public boolean changeIndex(int startPosition, int key, int index) {
        // Same bounds and start rules as changeValue.
        if (startPosition < 0 || startPosition >= sets.size()) {
            return false;
        }
        boolean refreshed = false;
        boolean triggeredRefresh = false;
        for (int setPosition = startPosition; setPosition < sets.size(); setPosition++) {
            final ProfileSet set = sets.get(setPosition);
            if (!triggeredRefresh || set.isReceiveRefresh()) {
                for (int i = 0; i < set.getOptions().size(); i++) {
                    final AbstractOption option = set.getOptions().get(i);
                    // Only list options take part. A key belonging to a YesNoOption is never
                    // matched, so the call returns false, and non-list options are also skipped as
                    // refresh receivers.
                    if (option instanceof AbstractListOption) {
                        if (!triggeredRefresh) {
                            if (option.getKey() == key) {
                                final AbstractListOption listOption = (AbstractListOption) option;
                                // Selecting the index that is already selected changes nothing and
                                // returns false before any refresh.
                                if (listOption.getSelectedIndex() == index) {
                                    return false;
                                }
                                listOption.selectIndex(index);
                                if (option.isTriggersRefresh()) {
                                    triggeredRefresh = true;
                                } else {
                                    // Returns false even though the index was just selected, as in
                                    // changeValue.
                                    return false;
                                }
                            }
                        } else if (option.isReceiveRefresh()) {
                            option.updateTrigered();
                            refreshed = true;
                        }
                    }
                }
            }
        }
        // Same meaning as changeValue's result: true only when at least one later list option was
        // refreshed.
        return refreshed;
    }
}
