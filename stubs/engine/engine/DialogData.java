package engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine stand-in (see Engine): the native dialogs the engine keeps, one entry per dialog handle:
 * what the engine shows in it and what the user sent back through it.
 */
public final class DialogData
{
	public static final class Entry
	{
		public final long handle;
		/** The DialogFactory type, e.g. "LOGIN". */
		public String type;
		/** Texts the engine puts in: DIALOG_ keys (msgbox "title", "message", "button1".."button5",
		 * "dont-show-prompt", "confirm-prompt") and tagged views ("message", ...). */
		public final Map<String, String> texts = new HashMap<>();
		/** Engine lists by name ("tableid", "tournamentid", "list"): rows of columns. */
		public final Map<String, List<String[]>> lists = new HashMap<>();
		/** Questionnaire questions as { label, radio tag }; the engine's own set when empty. */
		public final List<Object[]> questions = new ArrayList<>();
		/** Tournament registration: the tournament has a password. */
		public boolean passwordRequired;

		/** Every tag the dialog reported, in order. */
		public final List<String> clicks = new ArrayList<>(), changes = new ArrayList<>(), focuses = new ArrayList<>();
		/** Values read with the _getTarget* call-backs when the user accepted (tag to value). */
		public final Map<String, String> sent = new LinkedHashMap<>();
		/** Message box: the 0-based index of the button pressed, -1 before. */
		public int pressed = -1;
		/** null while open, true when accepted, false when cancelled. */
		public Boolean accepted;
		/** How often createDialog filled a dialog for this handle, and how often closeDialog asked to close it. */
		public int created, closes;
		/** Wizard: index of the page shown. */
		public int page;
		/** Attached files (engine copies) and the one selected in the list. */
		public final List<String> files = new ArrayList<>();
		public String selectedFile;
		/** Camera pictures copied to the engine, by request key ("id", "bank"). */
		public final Map<String, String> pictures = new HashMap<>();

		Entry(long handle, String type)
		{
			this.handle = handle;
			this.type = type;
		}

		/** Rows of a list, added as columns. */
		public Entry row(String list, String... columns)
		{
			lists.computeIfAbsent(list, k -> new ArrayList<>()).add(columns);
			return this;
		}
	}

	static final Map<Long, Entry> entries = new HashMap<>();
	/** What the last accepted dialog of each type sent. */
	static final Map<String, Map<String, String>> lastSent = new HashMap<>();

	private DialogData()
	{}

	/** A new dialog of this type under a new handle, not shown yet. */
	public static Entry create(String type)
	{
		Entry entry = new Entry(Engine.newHandle(), type);
		entries.put(entry.handle, entry);
		return entry;
	}

	/** The entry of a handle, made on first use (a dialog opened with a handle the engine made elsewhere). */
	public static Entry entry(long handle)
	{
		return entries.computeIfAbsent(handle, h -> new Entry(h, null));
	}

	/** Values the last accepted dialog of this type sent, null if none was accepted. */
	public static Map<String, String> lastSent(String type)
	{
		return lastSent.get(type);
	}

	static void accepted(Entry entry)
	{
		entry.accepted = true;
		lastSent.put(entry.type, new LinkedHashMap<>(entry.sent));
	}

	public static void reset()
	{
		entries.clear();
		lastSent.clear();
	}
}
