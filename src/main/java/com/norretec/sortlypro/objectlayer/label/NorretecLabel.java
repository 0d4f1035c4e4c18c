package com.norretec.sortlypro.objectlayer.label;

import com.norretec.sortlypro.image.StringUtilsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class NorretecLabel {
   public static final NorretecLabel.Companion Companion = new NorretecLabel.Companion((DefaultConstructorMarker)null);
   /**
    * Set by parse to legacyPre, pre or post according to the URL layout; the flag checks test it
    * first.
    */
   private Version format;
   /**
    * Flag bits parsed from hexadecimal. Only the post layout fills this field, and it stays null
    * when that field is not valid hex.
    */
   private Integer includeChoices;
   /**
    * Decimal colour index from the pre and post layouts, left null when the field is not an
    * integer.
    */
   private Integer colorIndex;
   private String source;
   private String version;
   private String labelSize;
   private String title;
   private String colorHex;
   private String styleKey;
   private String sourceHash;
   private String userId;
   private String nodeId;

   private NorretecLabel() {
   }

   public final Version getFormat() {
      return this.format;
   }

   public final void setFormat(Version format) {
      this.format = format;
   }

   public final void setIncludeChoices(Integer includeChoices) {
      this.includeChoices = includeChoices;
   }

   public final void setVersion(String version) {
      this.version = version;
   }

   public final String getLabelSize() {
      return this.labelSize;
   }

   public final void setColorIndex(Integer colorIndex) {
      this.colorIndex = colorIndex;
   }

   public final void setLabelSize(String labelSize) {
      this.labelSize = labelSize;
   }

   public final Integer getIncludeChoices() {
      return this.includeChoices;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setColorHex(String colorHex) {
      this.colorHex = colorHex;
   }

   public final Integer getColorIndex() {
      return this.colorIndex;
   }

   public final void setStyleKey(String styleKey) {
      this.styleKey = styleKey;
   }

   public final String getColorHex() {
      return this.colorHex;
   }

   public final void setSourceHash(String sourceHash) {
      this.sourceHash = sourceHash;
   }

   public final String getStyleKey() {
      return this.styleKey;
   }

   public final void setUserId(String userId) {
      this.userId = userId;
   }

   public final String getSourceHash() {
      return this.sourceHash;
   }

   public final void setNodeId(String nodeId) {
      this.nodeId = nodeId;
   }

   public final String getSource() {
      return this.source;
   }

   public final void setSource(String source) {
      this.source = source;
   }

   // The flag checks below only apply to labels in the post format.
   public final boolean isPostWithFlag8() {
      // A null includeChoices also yields false. With includeChoices 13 (hex "d"), bits 8, 4 and 1
      // are set, so flags 8, 4 and 1 report true and flag 2 reports false.
      if (this.format != NorretecLabel.Version.post) {
         return false;
      } else {
         Integer choices;
         return (choices = this.includeChoices) != null && (choices & 8) > 0;
      }
   }

   public final boolean isPostWithFlag4() {
      if (this.format != NorretecLabel.Version.post) {
         return false;
      } else {
         Integer choices;
         return (choices = this.includeChoices) != null && (choices & 4) > 0;
      }
   }

   public final boolean isPostWithFlag2() {
      if (this.format != NorretecLabel.Version.post) {
         return false;
      } else {
         Integer choices;
         return (choices = this.includeChoices) != null && (choices & 2) > 0;
      }
   }

   public final boolean isPostWithFlag1() {
      if (this.format != NorretecLabel.Version.post) {
         return false;
      } else {
         Integer choices;
         return (choices = this.includeChoices) != null && (choices & 1) > 0;
      }
   }

   @Override
   public String toString() {
      return "\u2326 Version: " + this.version + " - Label Size: " + this.labelSize + " - Title: " + this.title + " - Include Choices: " + this.includeChoices + " - Color Index: " + this.colorIndex + " - Color Hex: " + this.colorHex + " - UniqueID: " + this.sourceHash + " - UserID: " + this.userId + " - NodeID: " + this.nodeId + " \u232b";
   }

   /**
    * Public way into the private constructor; the marker argument is ignored.
    */
   public NorretecLabel(DefaultConstructorMarker marker) {
      this();
   }

   public static enum Version {
      legacyPre,
      pre,
      post
   }

   public static final class Companion {
      private final boolean isLabelUrl(String $this$isLabelUrl) {
         return StringsKt.startsWith($this$isLabelUrl, "sortlylabel://", false) || StringsKt.startsWith($this$isLabelUrl, "sy://", false);
      }

      public final NorretecLabel parse(String url) {
         // A null url returns null without any parsing.
         if (url != null) {
            if (!NorretecLabel.Companion.isLabelUrl(url)) {
               return null;
            }

            NorretecLabel label = new NorretecLabel((DefaultConstructorMarker)null);
            if (StringsKt.startsWith(url, "sortlylabel://", false)) {
               // Legacy labels: the whole url is decoded first, then split on "|".
               List<String> legacyParts = StringsKt.split((CharSequence)StringsKt.replace(NorretecLabel.Companion.decodeSource(url), "sortlylabel://", "", false), new String[]{"|"}, false, 0);
               if (legacyParts.size() != 5) {
                  return null;
               }

               label.setFormat(NorretecLabel.Version.legacyPre);
               label.setVersion(legacyParts.get(0));
               label.setLabelSize(legacyParts.get(1));
               label.setTitle(legacyParts.get(2));
               label.setColorHex(legacyParts.get(3));
               label.setStyleKey(legacyParts.get(4));
            } else {
               boolean isR1 = StringsKt.startsWith(url, "sy://r1", false);
               String unknownTitle = "UNKNOWN";
               if (isR1 || StringsKt.startsWith(url, "sy://c1", false)) {
                  CharSequence path = (CharSequence)StringsKt.replace(url, "sy://", "", false);
                  // The raw path is split before decoding, so an encoded slash inside a field
                  // stays within one segment.
                  List<String> segments = StringsKt.split(path, new String[]{"/"}, false, 0);
                  // Fewer than six segments means a field is missing, so the URL is rejected.
                  if (segments.size() < 6) {
                     return null;
                  }

                  List<String> decodedSegments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segments, 10));
                  for (String segment : segments) {
                     decodedSegments.add(NorretecLabel.Companion.decodeSource(segment));
                  }

                  label.setFormat(NorretecLabel.Version.pre);
                  label.setVersion(decodedSegments.get(0));
                  label.setLabelSize(decodedSegments.get(1));
                  label.setColorIndex(StringsKt.toIntOrNull(decodedSegments.get(2)));
                  label.setUserId(decodedSegments.get(3));
                  label.setStyleKey(decodedSegments.get(4));
                  // This branch returns early, so it sets source and hash itself instead of
                  // reaching the shared lines after the branches.
                  label.setSource(url);
                  label.setSourceHash(StringUtilsKt.md5Hex(url));
                  // Exactly six segments means the title had no raw slash and is simply the last
                  // segment.
                  if (segments.size() == 6) {
                     label.setTitle(decodedSegments.get(5));
                     return label;
                  }

                  // The title itself contains "/", so take everything after the style key.
                  List<String> titleSegments = StringsKt.split(path, new String[]{"/" + label.getStyleKey() + "/"}, false, 0);
                  List<String> decodedTitleSegments = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(titleSegments, 10));
                  for (String segment : titleSegments) {
                     decodedTitleSegments.add(NorretecLabel.Companion.decodeSource(segment));
                  }

                  // When the delimiter is not found, as when decoding changed the style key, there
                  // is only one piece and the title becomes "UNKNOWN".
                  label.setTitle(decodedTitleSegments.size() >= 2 ? decodedTitleSegments.get(1) : unknownTitle);
                  return label;
               }

               if (!StringsKt.startsWith(url, "sy://o1", false)) {
                  return null;
               }

               // Post URLs are not URL-decoded and need exactly five fields.
               List<String> postParts = StringsKt.split((CharSequence)StringsKt.replace(url, "sy://", "", false), new String[]{"/"}, false, 0);
               if (postParts.size() != 5) {
                  return null;
               }

               label.setFormat(NorretecLabel.Version.post);
               label.setVersion(postParts.get(0));
               label.setLabelSize(postParts.get(1));
               // Radix 16 turns the field "d" into 13 and "1f" into 31. Invalid hex leaves
               // includeChoices null, which every flag check reads as false.
               label.setIncludeChoices(StringsKt.toIntOrNull(postParts.get(2), 16));
               label.setColorIndex(StringsKt.toIntOrNull(postParts.get(3)));
               label.setNodeId(postParts.get(4));
               // Post URLs carry no title, so a placeholder is stored.
               label.setTitle("UNKNOWN");
            }

            label.setSource(url);
            label.setSourceHash(StringUtilsKt.md5Hex(url));
            return label;
         }
         return null;
      }

      private final String decodeSource(String $this$decodeSource) {
         return StringUtilsKt.urlDecode($this$decodeSource);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
