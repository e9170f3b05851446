/**
 * Pairs a time value with its text; both fields are public.
 */
public final class TimedText
{
	public long timestamp;
	public String text;

	public TimedText(final long time, final String subtitles)
	{
		timestamp = time;
		text = subtitles;
	}
}
