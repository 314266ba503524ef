// The script of every map page: shows the fix that the app's "andromomap" bridge reports, and
// defines the functions that the app calls through javascript: URLs.
function showPosition() {
  var map = window.andromomap;
  var text = 'Position unknown';
  if (map && map.isLocationAvailable()) {
    text = 'Latitude ' + map.getLatitude() + ', longitude ' + map.getLongitude();
  }
  document.getElementById('position').textContent = text;
}
function hideMyLocation() {
  document.getElementById('position').textContent = 'Location hidden';
}
function refreshCurrentLocationMarker(changed) {
  showPosition();
}
// This plain page opens no info window, so there is none to close.
function closeActiveInfoWindow() {
}
