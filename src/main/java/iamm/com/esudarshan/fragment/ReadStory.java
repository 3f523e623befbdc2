/*
 * Shows a single positive-news item or story picked on another screen, handed over through the
 * activity-scoped ReadMore ViewModel. Both LiveData holders are observed, and whichever one emits
 * fills the same date, title, body, source and header image views.
 */
package iamm.com.esudarshan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.PositiveNewsModel;
import iamm.com.esudarshan.url.student.StoryModel;

public class ReadStory extends Fragment {
    NestedScrollView content_read_stories;
    TextView label_source, tx_published_date, tx_title, tx_story, tx_source;
    ImageView imageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called, which empties the menu while a story is
        // read.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_story, container, false);
        return initComponents(view);
    }

    View initComponents(View view) {
        content_read_stories = view.findViewById(R.id.content_read_stories);
        label_source = view.findViewById(R.id.label_source);
        tx_published_date = view.findViewById(R.id.date);
        tx_title = view.findViewById(R.id.title);
        tx_story = view.findViewById(R.id.story);
        tx_source = view.findViewById(R.id.source);
        imageView = view.findViewById(R.id.app_bar_image);
        // Scoped to the activity, so the screen that picked the item and this one share one
        // instance; observers follow the view lifecycle and stop when the view is destroyed.
        ReadMore readMore = ViewModelProviders.of(requireActivity()).get(ReadMore.class);
        // LiveData hands its current value to a new observer, so an item set before this screen
        // opened shows at once.
        readMore.getSelected().observe(getViewLifecycleOwner(), new Observer<PositiveNewsModel>() {
            @Override
            public void onChanged(PositiveNewsModel positiveNewsModel) {
                tx_published_date.setText(positiveNewsModel.getPublishDate());
                tx_title.setText(positiveNewsModel.getTitle());
                tx_story.setText(positiveNewsModel.getNews());
                tx_source.setText(positiveNewsModel.getSource());
                // With no image the header keeps whatever it showed before; idSchool must be
                // numeric, since it is parsed as an int for the base URL.
                if (positiveNewsModel.getImage() != null) {
                    Glide.with(requireContext()).load(ApiConnector.getPositiveNews(Integer.parseInt(positiveNewsModel.getIdSchool()))
                            .concat(positiveNewsModel.getImage())).into(imageView);
                }
            }
        });
        readMore.getStory().observe(getViewLifecycleOwner(), new Observer<StoryModel>() {
            @Override
            public void onChanged(StoryModel storyModel) {
                tx_published_date.setText(storyModel.getPublishDate());
                tx_title.setText(storyModel.getTitle());
                tx_story.setText(storyModel.getStory());
                tx_source.setText(storyModel.getSource());
                if (storyModel.getImage() != null) {
                    Glide.with(requireContext())
                        .load(ApiConnector.getStoryImageUrl(Integer.parseInt(storyModel.getIdSchool()))
                                .concat(storyModel.getImage())).into(imageView);
                }
            }
        });
        return view;
    }

    /**
     * Holds the selected item as two holders, one per kind; each add method first swaps the other
     * holder for a new empty one, so a screen that subscribes afterwards sees only the latest
     * kind.
     */
    public static class ReadMore extends ViewModel {
        public MutableLiveData<PositiveNewsModel> pnews = new MutableLiveData<>();
        public MutableLiveData<StoryModel> stories = new MutableLiveData<>();

        public void addDetails(PositiveNewsModel news) {
            // Observers already attached to the old story holder keep that holder and get no
            // further stories from it.
            stories = new MutableLiveData<>();
            pnews.setValue(news);
        }

        public LiveData<PositiveNewsModel> getSelected() {
            return pnews;
        }

        public void addStory(StoryModel stories) {
            pnews = new MutableLiveData<>();
            this.stories.setValue(stories);
        }

        public LiveData<StoryModel> getStory() {
            return stories;
        }

    }
}
