/*
 * Filters three lists by search keywords on a coroutine and packs the hits into SearchResults.
 * items are read as Channel, channels as Movie and programs as Series; each kept element's name
 * must contain every keyword. channels and programs drop repeated ids before capping, while items
 * are capped at 200 as matched. create copies the four list references into a new instance, so
 * invoke runs each search on a fresh object over the same inputs.
 */
package app.iptv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class SearchFilter extends SuspendLambda implements Function2<Object, Object, Object> {
   public final List items;
   public final List channels;
   public final List programs;
   public final ArrayList keywords;

   public SearchFilter(List items, List channels, List programs, ArrayList keywords, Continuation completion) {
      super(2, completion);
      this.items = items;
      this.channels = channels;
      this.programs = programs;
      this.keywords = keywords;
   }

   // True when the lower-cased text contains every keyword, or when there are no keywords.
   public static final boolean matchesAny(String text, ArrayList keywords) {
      // Only the text is lower-cased, so keywords must already be lower case to match; with
      // keywords "news" and "bbc", "BBC News" matches but "news" plus "sport" does not.
      String lowerText = text.toLowerCase(Locale.ROOT);
      Intrinsics.checkNotNullExpressionValue(lowerText, "toLowerCase(...)");
      boolean matches;
      // The loop stops at the first keyword the text lacks.
      if (!keywords.isEmpty()) {
         Iterator iterator = keywords.iterator();

         while(true) {
            if (iterator.hasNext()) {
               if (StringsKt.contains(lowerText, (String) iterator.next(), false)) {
                  continue;
               }

               matches = false;
               break;
            }

            matches = true;
            break;
         }
      } else {
         matches = true;
      }

      return matches;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // invoke builds a new instance for the given completion and runs it at once, so no state
      // carries over between searches.
      return ((SearchFilter)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SearchFilter(this.items, this.channels, this.programs, this.keywords, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // If the resumed result is a failure, its exception is rethrown here before any filtering.
      ResultKt.throwOnFailure(result);
      ArrayList keywords = this.keywords;

      ArrayList matchedItems = new ArrayList();
      Iterator iterator = this.items.iterator();
      while (iterator.hasNext()) {
         Object item = iterator.next();
         // Each element is cast to Channel, so a list holding another type throws
         // ClassCastException.
         if (matchesAny(((Channel)item).name, keywords)) {
            matchedItems.add(item);
         }
      }
      // Unlike the other two lists, items are not deduplicated before the first 200 are taken.
      List itemResults = CollectionsKt.take(matchedItems, 200);

      ArrayList matchedChannels = new ArrayList();
      iterator = this.channels.iterator();
      while (iterator.hasNext()) {
         Object channel = iterator.next();
         if (matchesAny(((Movie)channel).name, keywords)) {
            matchedChannels.add(channel);
         }
      }
      // Keep only the first entry for each id.
      HashSet seenChannelIds = new HashSet();
      ArrayList uniqueChannels = new ArrayList();
      for (Object channel : matchedChannels) {
         // HashSet.add returns false for an id already seen, so the first matching element with
         // each movieId wins and later ones are dropped.
         if (seenChannelIds.add(((Movie)channel).movieId)) {
            uniqueChannels.add(channel);
         }
      }
      // Deduplication runs before the cap, so up to 200 distinct ids survive; fewer matches are
      // kept as they are.
      List channelResults = CollectionsKt.take(uniqueChannels, 200);

      ArrayList matchedPrograms = new ArrayList();
      iterator = this.programs.iterator();
      while (iterator.hasNext()) {
         Object program = iterator.next();
         if (matchesAny(((Series)program).name, keywords)) {
            matchedPrograms.add(program);
         }
      }
      // Same rule as for channels: first Series per id is kept, then at most 200.
      HashSet seenProgramIds = new HashSet();
      ArrayList uniquePrograms = new ArrayList();
      for (Object program : matchedPrograms) {
         if (seenProgramIds.add(((Series)program).id)) {
            uniquePrograms.add(program);
         }
      }
      List programResults = CollectionsKt.take(uniquePrograms, 200);

      // The three lists come back in input order, each possibly empty when nothing matches or
      // keywords find no hits.
      return new SearchResults(itemResults, channelResults, programResults);
   }
}
