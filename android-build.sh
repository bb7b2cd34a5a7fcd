#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources): unpacks the AARs
# that target/aars.txt lists onto the class path, links the resources with aapt into R classes and
# target/resources.ap_, and writes Robolectric's test config. Skips when nothing changed.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PROJECT_PACKAGES="torvenor.payments:com.camera.in.mycamera.mlkit.video"
stamp=$T/android.stamp
if [[ -f $stamp && -z $(find $T/aars.txt src/main/res src/main/AndroidManifest.xml "$0" -newer $stamp 2>/dev/null) ]]; then
  exit 0
fi
rm -rf $T/aar $T/gen
mkdir -p $T/aar $T/gen $T/classes $T/test-classes/com/android/tools
IFS=: read -ra aars < <(tr -d "\n" < $T/aars.txt) || true
res_args=() packages=()
for aar in "${aars[@]}"; do
  [[ -n $aar ]] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -q -o "$aar" -d "$dir"
  out=$T/classes; [[ $aar == */androidx/test/* ]] && out=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] || continue
    unzip -q -o "$jar" -d $out -x 'META-INF/*'
    unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d $out 2>/dev/null || true
  done
  if [[ -s $dir/R.txt ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [[ -d $dir/res ]]; then
    # aapt v1 on the API 29 framework does not know newer resource syntax: rewrite it.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g;
      s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
      s/\s+android:lStar="[^"]*"//g;
      while (s/<dimen name="([^"]+)">([-0-9.]+%)<\/dimen>/<item name="$1" type="fraction">$2<\/item>/) { my $n = $1; s/\@dimen\/$n\b/\@fraction\/$n/g; }'
    find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
    values=$(grep -l '<macro' "$dir"/res/values/*.xml 2>/dev/null || true)
    if [[ -n $values ]]; then
      perl -0 -e '
        my %m; my @files = @ARGV;
        for my $f (@files) { local @ARGV = ($f); my $s = <>; $m{$1} = $2 while $s =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g; }
        for my $f (glob("'"$dir"'/res/*/*.xml")) {
          local @ARGV = ($f); my $s = <>; my $o = $s;
          $s =~ s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
          for (1..3) { $s =~ s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge; }
          if ($s ne $o) { open my $h, ">", $f or die; print $h $s; close $h; }
        }' $values
    fi
    res_args+=(-S "$dir/res")
  fi
done
extra=$(IFS=:; echo "${packages[*]}"):$PROJECT_PACKAGES
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FW --extra-packages "$extra" -J $T/gen -F $T/resources.ap_
find $T/gen -name R.java > $T/rfiles.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/rfiles.txt
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=in.torvenor.sdk
EOF
touch $stamp
