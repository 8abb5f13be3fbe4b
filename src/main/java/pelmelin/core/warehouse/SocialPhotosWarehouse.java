package pelmelin.core.warehouse;

import java.util.ArrayList;

import pelmelin.core.warehouse.base.BasePaginatedWarehouse;
import pelmelin.core.warehouse.model.SocialPhotoItem;

/**
 * Selection state lives on each item. Subclasses decide how the selected items are sent.
 */
public abstract class SocialPhotosWarehouse extends BasePaginatedWarehouse<SocialPhotoItem>
{

	protected final ArrayList<SocialPhotoItem> mPhotos = new ArrayList<>();

	public ArrayList<SocialPhotoItem> getPhotos()
	{
		return mPhotos;
	}

	public void selectAll()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			image.setSelected(true);
		}
		notifyDataSetChanged();
	}

	public void clearAll()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			image.setSelected(false);
		}
		notifyDataSetChanged();
	}

	public boolean isSelectedAny()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			if (image.isSelected())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true for an empty list, while isSelectedAny returns false for it.
	 */
	public boolean isSelectedAll()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			if (!image.isSelected())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first selected photo in list order, or null when none is selected.
	 */
	public SocialPhotoItem getHeadOfSelection()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			if (image.isSelected())
			{
				return image;
			}
		}
		return null;
	}

	public abstract void sendSelectedPhotos();

}
