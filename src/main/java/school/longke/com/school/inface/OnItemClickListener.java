/*
 * A single-method callback that the adapters call with a tapped row's adapter position.
 */
package school.longke.com.school.inface;

public interface OnItemClickListener {
    void onItemClick(int position);
}
