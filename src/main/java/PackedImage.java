/**
 * Pairs a byte offset with the path of the image pack it points into; both fields are public.
 */
public final class PackedImage
{
	public long offset;
	public String path;

	public PackedImage(final long offset, final String path)
	{
		this.offset = offset;
		this.path = path;
	}
}
