/*
 * Inflates the main_content layout, whose root is a LinearLayoutCompat, and builds one holder for
 * its direct views and for four included sections. Each section is found by id and then handed to
 * that section's own binding class, whose result is stored in place of the raw view. bind checks
 * eleven ids in a fixed order, titles and sections first and the status text last, and throws at
 * the first missing one. A returned holder therefore bundles plain views and nested bindings, all
 * resolved in one pass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class MainContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Holds the nested binding built from the header_section view, not the view itself.
   */
  @NonNull
  public final HeaderRowBinding headerSection;

  @NonNull
  public final LinearTextBinding bodySection;

  @NonNull
  public final FooterRowBinding footerSection;

  @NonNull
  public final AppCompatImageView imageView;

  /**
   * Found by its own id under the root, so it is a different view from rootView even though both
   * are LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final DetailsSectionBinding detailsSection;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final AppCompatTextView statusText;

  /**
   * Takes the nested bindings already built; the subtitle text is accepted but not kept as a
   * field.
   */
  public MainContentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView titleText, @NonNull HeaderRowBinding headerSection,
      @NonNull LinearTextBinding bodySection, @NonNull FooterRowBinding footerSection,
      @NonNull AppCompatImageView imageView, @NonNull LinearLayoutCompat contentLayout,
      @NonNull AppCompatTextView subtitleText, @NonNull RecyclerView itemsList,
      @NonNull DetailsSectionBinding detailsSection, @NonNull AppCompatTextView captionText,
      @NonNull AppCompatTextView statusText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.headerSection = headerSection;
    this.bodySection = bodySection;
    this.footerSection = footerSection;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.itemsList = itemsList;
    this.detailsSection = detailsSection;
    this.captionText = captionText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent with no attaching, leaving the caller to add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's root, so bind and the nested binds start
    // from the right view.
    View root = inflater.inflate(R.layout.main_content, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainContentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.main_content_title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.header_section;
      View headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }
      // The nested bind runs right after the view is found; an exception it throws is not caught
      // here and passes straight to the caller, because only null lookups break out of the block.
      HeaderRowBinding binding_headerSection = HeaderRowBinding.bind(headerSection);

      id = R.id.body_section;
      View bodySection = ViewBindings.findChildViewById(rootView, id);
      if (bodySection == null) {
        break missingId;
      }
      // Because the sections bind in sequence, a failure in this body section leaves the header
      // binding built but discarded.
      LinearTextBinding binding_bodySection = LinearTextBinding.bind(bodySection);

      id = R.id.footer_section;
      View footerSection = ViewBindings.findChildViewById(rootView, id);
      if (footerSection == null) {
        break missingId;
      }
      FooterRowBinding binding_footerSection = FooterRowBinding.bind(footerSection);

      id = R.id.main_content_image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      // Assigning to LinearLayoutCompat casts the found view, so another layout type under
      // content_layout throws ClassCastException.
      LinearLayoutCompat contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.main_content_subtitle_text;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.details_section;
      View detailsSection = ViewBindings.findChildViewById(rootView, id);
      if (detailsSection == null) {
        break missingId;
      }
      // The details section is bound after the items list is found, so a missing items_list is
      // reported before anything inside the details section is checked.
      DetailsSectionBinding binding_detailsSection = DetailsSectionBinding.bind(detailsSection);

      id = R.id.main_content_caption_text;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.status_text;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root cast happens only after all eleven lookups and the four nested binds succeed, and
      // fails if the root is not a LinearLayoutCompat.
      return new MainContentBinding((LinearLayoutCompat) rootView, titleText,
          binding_headerSection, binding_bodySection, binding_footerSection, imageView,
          contentLayout, subtitleText, itemsList, binding_detailsSection, captionText, statusText);
    }
    // id holds the first id whose lookup returned null; if only status_text is missing, every
    // other view and section binding is built before this message names status_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
